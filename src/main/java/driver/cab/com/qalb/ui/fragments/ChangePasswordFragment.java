/*
 * Lets the driver change their password from three fields (current, new, confirm), each paired
 * with a toggle view that switches its field between masked and visible text. The fragment handles
 * all four clicks itself in onClick, branching on the view id. The update button checks each field
 * with Utils.hasValidPassword and sends a request only when all three pass. changePassword posts
 * the values with the stored token through Ion. The JSON reply decides whether the fields are
 * cleared, and its message is shown either way.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.io.File;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
        public static final String TAG = ChangePasswordFragment.class.getName();
    private EditText currentPassword,newPassword;
    private EditText confirmPassword;
    private Button update;
    private RelativeLayout imagepicker;
    private ImageView profilepic;
    private File imgFile;
    private String picCard;
    private String picLic;

    public static final String IMAGE_PATH = "image-path";


    public static final int REQUEST_CODE_CROP_IMAGE = 3456;
    private View showHide;
    private View cmShow;
    private View current_hide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment object across configuration changes; its views are still rebuilt, so
        // onViewCreated must re-find and re-bind every field each time.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.changepassword, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentPassword=(EditText)view.findViewById(R.id.currentpassword);
        newPassword=(EditText)view.findViewById(R.id.newpassword);
        confirmPassword=(EditText)view.findViewById(R.id.confirmpassword);
        update=(Button) view.findViewById(R.id.update);
        // One listener, this fragment, serves the update button and all three toggles, so any new
        // clickable view also needs its own case in onClick.
        update.setOnClickListener(this);

        showHide=view.findViewById(R.id.hide_pass);
        current_hide=view.findViewById(R.id.current_hide_pass);
        cmShow=view.findViewById(R.id.cm_hide_pass);
        cmShow.setOnClickListener(this);
        showHide.setOnClickListener(this);
        current_hide.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cm_hide_pass:
                // The toggle's selected state records whether the password is visible: selected
                // means shown, so this click masks it again and clears the flag.
                if (cmShow.isSelected()){
                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the existing text.
                    confirmPassword.setSelection(confirmPassword.getText().length());
                    cmShow.setSelected(false);
                }else{
                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPassword.setSelection(confirmPassword.getText().length());
                    cmShow.setSelected(true);
                }
                break;
            case R.id.current_hide_pass:
                if (current_hide.isSelected()){
                    currentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    currentPassword.setSelection(currentPassword.getText().length());
                    current_hide.setSelected(false);
                }else{
                    currentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    currentPassword.setSelection(currentPassword.getText().length());
                    current_hide.setSelected(true);
                }
                break;
            case R.id.hide_pass:
                if (showHide.isSelected()){
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPassword.setSelection(newPassword.getText().length());
                    showHide.setSelected(false);
                }else{
                    newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPassword.setSelection(newPassword.getText().length());
                    showHide.setSelected(true);
                }
                break;
            case R.id.update:
                // Checks run in field order and stop at the first failure, so only one error shows
                // per click and no request is sent. For example, a valid current password with an
                // invalid new one marks only newPassword.
                if (!Utils.hasValidPassword(currentPassword.getText().toString())) {
                    currentPassword.setError(getString(R.string.error_pass_length));
                } else if (!Utils.hasValidPassword(newPassword.getText().toString())) {
                    newPassword.setError(getString(R.string.error_pass_length));
                } else if (!Utils.hasValidPassword(confirmPassword.getText().toString())) {
                    confirmPassword.setError(getString(R.string.error_pass_length));
                } else
                changePassword();
                break;
        }



    }

    public void  changePassword(){
        // The progress dialog opened here is closed at the top of the callback, so every completed
        // request closes it, whether it succeeded or failed.
        Utils.showDialogs2(getActivity());
        // The endpoint is SERVER_URL plus "users/password", and the token goes in the
        // Authorization header after a "JWT " prefix. The three values are sent as form body
        // parameters, and the reply is read back as a raw string.
        Ion.with(getActivity()).load(APIUtils.SERVER_URL + "users/password")
                .addHeader("Authorization","JWT "+ UserData.getToken(getActivity()))
                .setBodyParameter("currentPassword",currentPassword.getText().toString())
                .setBodyParameter("newPassword",newPassword.getText().toString())
                .setBodyParameter("verifyPassword",confirmPassword.getText().toString()).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Utils.dissmissdialog();
                        // A non-null exception means the request itself failed, so a generic
                        // internet error is shown and the body is never parsed.
                        if (e != null) {
                            Utils.showError(getView(), getString(R.string.error_internet));
                            return;
                        }
                        Log.d("data",result);
                        try {
                            JSONObject response = new JSONObject(result);
                            // The "success" value is compared to "true" ignoring case, so any
                            // other value, including "false", takes the else branch and only shows
                            // the server's message.
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                // The fields are cleared only on success, so after a rejected
                                // attempt the user can correct what they typed.
                                currentPassword.setText("");
                                newPassword.setText("");
                                confirmPassword.setText("");
                                Utils.showError(getView(),response.getString("message"));

                            }else{
                                Utils.showError(getView(),response.getString("message"));

                            }
                        } catch (Exception e1) {
                        }
                    }
                });
    }

}
