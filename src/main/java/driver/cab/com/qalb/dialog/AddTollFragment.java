/*
 * Dialog that asks the driver for a toll amount and returns it to its target fragment through
 * onActivityResult with REQUEST_CODE. onViewCreated inflates the layout, removes the title bar and
 * colours the OK button according to the JOB_TYPE argument. onClick checks the entry with
 * hasLessThen999 and only then sends it back under the extra data1. The caller must set a target
 * fragment and pass a JOB_TYPE string in the arguments, or these calls hit a null reference.
 */
package driver.cab.com.qalb.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;

public class AddTollFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = AddTollFragment.class.getName();
    public static final int REQUEST_CODE = 12581;
    private EditText name;
    private TextView tvOk;
    public static final String JOB_TYPE = "jobtypetoll";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_toll_pass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        name = view.findViewById(R.id.name);
        tvOk = view.findViewById(R.id.ok);
        view.findViewById(R.id.ok).setOnClickListener(this);

        Bundle mArgs = getArguments();

        // "priority" gives an orange button and "cooperate" a green one; both checks ignore case,
        // and any other type keeps the layout's default background.
        if(mArgs.getString(JOB_TYPE).equalsIgnoreCase("priority")){
            tvOk.setBackground(ContextCompat.getDrawable(MyApp.getApplication(),R.drawable.orangebig));
        }
        if(mArgs.getString(JOB_TYPE).equalsIgnoreCase("cooperate")){
            tvOk.setBackground(ContextCompat.getDrawable(MyApp.getApplication(),R.drawable.greenbig));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
                dismiss();
                break;
            case R.id.ok:
                // An empty entry is replaced with "0" and the dialog stays open, so a second OK
                // press sends back "0".
                if (TextUtils.isEmpty(name.getText().toString())) {
                    name.setText("0");
                } else if(!hasLessThen999(name.getText().toString())){
                    name.setError(getString(R.string.error_toll_max));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data1", name.getText().toString());
                    getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_OK, intent);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Tries an int parse first and falls back to a double: "998" gives 998 < 999.99 and passes,
     * while "12.5" fails the int parse, prints the stack trace and then passes as 12.5. "1000"
     * fails the comparison and "abc" fails both parses, so both return false. Negative numbers
     * also pass.
     */
    private boolean hasLessThen999(String number){
        try{
            if(Integer.valueOf(number) < 999.99)
                return true;
            else
                return false;
        } catch (Exception e){
            e.printStackTrace();
            try{
                if(Double.parseDouble(number) < 999.99)
                    return true;
                else
                    return false;
            } catch (Exception ex){
                return false;
            }
        }
    }
}
