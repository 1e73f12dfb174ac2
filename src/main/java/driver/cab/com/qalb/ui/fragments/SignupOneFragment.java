/*
 * Collects the first sign-up step: first and last name, email, password with confirmation, and a
 * cropped profile photo, which it hands to the hosting MainActivity. onCreate reads earlier step
 * data from that activity, and initializer binds the views and then refills them, so returning to
 * this step keeps its values. Tapping the picture runs a storage and camera permission check, then
 * a one-photo picker, then CropActivity; the crop result sets path, which the sign-up button
 * requires. Once the local checks pass, a Retrofit call checks the email with the server, and only
 * a successful answer saves the fields and moves on to the next step.
 */
package driver.cab.com.qalb.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.CropActivity;
import driver.cab.com.qalb.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignupOneFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = SignupOneFragment.class.getName();

    /**
     * Separate request codes let onActivityResult tell the picker's result apart from the crop
     * result.
     */
    public static final int REQUEST_CODE = 1566;
    public static final int REQUEST_CODE_ADD = 1576;
    public static final int REQUEST_CODE_CROP_IMAGE = 3456;
    private TextView btnNext;
    private EditText etEmail, etPassword, etComfirmPassword;
    private View showHide, cmShow;
    private CircleImageView ivProfilePic;
    /**
     * Step map owned by MainActivity; its "fn", "ln", "mail" and "pass" entries refill the text
     * fields.
     */
    private HashMap<String, String> data;
    /**
     * File map from the activity; its "ProfilePic" entry restores a photo chosen earlier.
     */
    private HashMap<String, File> datatwo;
    /**
     * Path of the chosen photo. It stays null until a crop returns or a saved photo is restored,
     * and sign-up is refused while it is null.
     */
    private String path;
    private EditText name, lastName;
    private TextView signUP;
    /**
     * The hosting activity used as a click listener for the login view; it stays null if the cast
     * in onCreate throws.
     */
    private View.OnClickListener click;
    private int PERMISSIONS_REQUEST_STORAGE = 127;
    /**
     * Created on the first email check and reused after that; it is shown non-cancelable until the
     * request finishes.
     */
    private ProgressDialog dialog;
    private int index = 0;
    private boolean isShow = false, isCmShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = ((MainActivity) getActivity()).getSignupOneData();
        datatwo = ((MainActivity) getActivity()).getSignupTwoData();
        // A failure here is only logged, which leaves click null, so onViewCreated skips wiring
        // the login view.
        try{
            click = (MainActivity)getActivity();
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_step1, container, false);
        initializer(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(click != null){
            view.findViewById(R.id.login).setOnClickListener(click);
        }
        signUP   = (TextView) view.findViewById(R.id.login);
    }

    /**
     * Runs inside onCreateView, so every view is found before fillPreviousData writes into it.
     */
    private void initializer(View v) {

        btnNext = v.findViewById(R.id.sign_up);
        btnNext.setOnClickListener(this);

        showHide = v.findViewById(R.id.hide_pass);
        cmShow = v.findViewById(R.id.cm_hide_pass);
        cmShow.setOnClickListener(this);
        showHide.setOnClickListener(this);

        etEmail = v.findViewById(R.id.mail);
        etPassword = v.findViewById(R.id.password);
        etComfirmPassword = v.findViewById(R.id.cm_password);

        name = v.findViewById(R.id.fname);
        lastName = v.findViewById(R.id.lname);

        ivProfilePic = v.findViewById(R.id.profile_pic);
        ivProfilePic.setOnClickListener(this);

        fillPreviousData();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Each eye toggle switches the field between hidden and visible password input, and
            // the toggle's selected state records which mode is on. After each type change the
            // cursor is put back at the end of the text.
            case R.id.cm_hide_pass:

                if (cmShow.isSelected()) {
                    etComfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etComfirmPassword.setSelection(etComfirmPassword.getText().length());
                    cmShow.setSelected(false);
                } else {
                    etComfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etComfirmPassword.setSelection(etComfirmPassword.getText().length());
                    cmShow.setSelected(true);
                }
                break;

            case R.id.hide_pass:

                if (showHide.isSelected()) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().length());
                    showHide.setSelected(false);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    etPassword.setSelection(etPassword.getText().length());
                    showHide.setSelected(true);
                }
                break;

            // Starts the photo flow; the picker opens directly only when all three permissions are
            // already held.
            case R.id.profile_pic:
                requestStoragePermissions();
                break;

            // Checks run in order and stop at the first failure, so only one error shows at a time
            // and no request is sent until all pass; the last name is not checked. Example: name
            // filled but email malformed marks only the email field.
            case R.id.sign_up:

                if (name.getText().length() == 0){
                    name.setError(getString(R.string.error_must_field));
                }else if (!Utils.hasEmail(etEmail.getText().toString())){
                    etEmail.setError(getString(R.string.invalid_mail_format));
                }else if (etPassword.getText().length() == 0){
                    etPassword.setError(getString(R.string.error_must_field));
                }else if (!Utils.hasValidPassword(etPassword.getText().toString())){
                    etPassword.setError(getString(R.string.error_pass_length));
                }else if (!Utils.hasValidPassword(etComfirmPassword.getText().toString())){
                    etComfirmPassword.setError(getString(R.string.error_pass_length));
                }else if (!etPassword.getText().toString().equals(etComfirmPassword.getText().toString())){
                    etComfirmPassword.setError(getString(R.string.error_passwrd_not_match));
                }else if(path == null){
                    Toast.makeText(getContext(), R.string.please_add_photo, Toast.LENGTH_SHORT).show();
                }else{
                    requestEmailExist();
                }
                break;
        }
    }
    /**
     * Asks the server whether the email can be used. The dialog blocks input until onResponse or
     * onFailure dismisses it. The field values are read again inside the callback, so they are
     * saved as they stand when the answer arrives.
     */
    private void requestEmailExist() {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }

        dialog.setCancelable(false);
        dialog.show();
        Retrofit mRetrofit = getRetrofit();
        EmailVerify emailVerify = mRetrofit.create(EmailVerify.class);
        Call<EmailVerifyResponse> call = emailVerify.request(etEmail.getText().toString());
        call.enqueue(new Callback<EmailVerifyResponse>() {
            @Override
            public void onResponse(Call<EmailVerifyResponse> call, Response<EmailVerifyResponse> response) {
                // A non-2xx status shows no message and only closes the dialog below.
                if (response.isSuccessful()) {

                    EmailVerifyResponse verifyResponse = response.body();
                    // A true isSuccess lets the five values go to the activity, which then
                    // switches to the next step.
                    if (verifyResponse.isSuccess()) {
                        ((MainActivity) getActivity()).saveDataSignUp1(name.getText().toString(), lastName.getText().toString(), etEmail.getText().toString(), etPassword.getText().toString(), path);
                        ((MainActivity) getActivity()).replaceRegisterOneFragment();
                    } else {
                        // Otherwise the server's own message is shown and the user stays on this
                        // step.
                        Utils.showError(getView(), verifyResponse.getMessage());
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EmailVerifyResponse> call, Throwable t) {
                t.printStackTrace();
                Utils.showError(getView(), getString(R.string.error_internet));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Restores the fields from the activity maps; a key with no value leaves its field empty. A
     * saved profile file also sets path, so a returning user passes the photo check without
     * picking again.
     */
    public void fillPreviousData() {
        name.setText(data.get("fn"));
        lastName.setText(data.get("ln"));
        etEmail.setText(data.get("mail"));
        etPassword.setText(data.get("pass"));
        if (datatwo != null && datatwo.get("ProfilePic") != null) {
            path = datatwo.get("ProfilePic").getAbsolutePath();
            Glide.with(this).load(path).into(ivProfilePic);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Limits the picker to one photo; its result comes back under REQUEST_CODE.
     */
    private void getPictures() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setPhotoCount(1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes the picked file to CropActivity under the "image-path" extra; the cropped file's path
     * comes back under the same key.
     */
    private void startCropImage(File file) {
        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("image-path", file.getPath());
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }


    /**
     * Builds a list of the write, read and camera permissions that are not yet granted. If any is
     * missing and at least one label went into permissionsNeeded, a dialog names those labels and
     * OK requests the whole missing list. If labels are empty, the missing list is requested
     * directly. The picker opens only when nothing is missing.
     */
    private void requestStoragePermissions() {

        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Data");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Data");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSIONS_REQUEST_STORAGE);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSIONS_REQUEST_STORAGE);
            return;
        } else {
            getPictures();
        }
    }

    /**
     * Adds an ungranted permission to the list. It returns true when the permission is granted or
     * when the platform says a rationale should be shown, and false only for an ungranted
     * permission with no rationale to show; that false case is what adds a label in the caller.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /**
     * Cancel has no listener, so it only closes the dialog and requests nothing.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Handles the two stages of the photo flow: the picker's path starts the crop, and the crop's
     * path becomes the profile photo. Results that are not RESULT_OK are ignored, and path keeps
     * its prior value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    // Only the first path is used, matching the picker's limit of one photo.
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {
                        File file = new File(photos.get(0));
                        startCropImage(file);
                    }

                }
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // The cropped file's path replaces path; the file is decoded into a bitmap and
                // shown in the circle view.
                path = data.getStringExtra("image-path");
                if (path != null) {
                    System.out.println("---" + path);
                    Bitmap myBitmap = BitmapFactory.decodeFile(path);

                    ivProfilePic.setImageBitmap(myBitmap);


                }

            }
        }
    }

}
