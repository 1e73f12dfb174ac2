/*
 * Signs a driver in with email and password over Retrofit and sends forgot-password requests.
 * onClick handles four views: forgot opens ForgotFragment with this fragment as its target, the
 * eye toggle shows or hides the password, login validates then posts, and sign-up is forwarded to
 * the hosting MainActivity. A login is refused when the first role is "client". Otherwise it
 * stores the user, the token and a trimmed profile copy, restarts the socket, opens the main
 * screen and finishes the current activity. Both requests share one lazily created ProgressDialog,
 * which is dismissed when each call completes or fails.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.request.RequestSignIn;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.communication.response.SigninResponse;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SigninFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SigninFragment.class.getName();
    private EditText mail, password;
    private TextView loginBtn,signUP;
    private ProgressDialog dialog;
    /**
     * Holds the host activity so sign-up clicks can be handed to it.
     */
    private View.OnClickListener onClick;
    /**
     * Its selected state records whether the password is currently shown in plain text.
     */
    private View Show;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast requires the host to be a MainActivity. Any other host throws
        // ClassCastException here.
        onClick = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_in_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mail = view.findViewById(R.id.mail);
        password = view.findViewById(R.id.password);
        loginBtn = view.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        signUP = view.findViewById(R.id.sign_up);
        view.findViewById(R.id.forgot).setOnClickListener(this);
        signUP.setOnClickListener(this);
        Show = view.findViewById(R.id.hide_pass);
        Show.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot: {
                ForgotFragment fragment = new ForgotFragment();
                // REQUEST_CODE must equal the request code checked in onActivityResult, which
                // receives the email chosen in ForgotFragment.
                fragment.setTargetFragment(this, ForgotFragment.REQUEST_CODE);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
            break;
            case R.id.hide_pass: {
                    // Selected means the password is visible, so this branch masks it again.
                    // setSelection moves the cursor back to the end of the text after the input
                    // type changes.
                    if (Show.isSelected()) {
                        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        password.setSelection(password.getText().length());
                        Show.setSelected(false);
                    } else {
                        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        password.setSelection(password.getText().length());
                        Show.setSelected(true);
                    }
            }
            break;
            case R.id.login:
                // Connectivity is checked before any dialog or request. Without it, the user gets
                // only a toast.
                if (Utils.hasInternet(MyApp.getApplication())) {
                    requestLogin();
                } else {
                    Toast.makeText(getContext(), R.string.internet_massage, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sign_up:
                // The same clicked view is passed on, so MainActivity can switch on its id.
                if (onClick != null)
                    onClick.onClick(view);
                break;
        }
    }

    /**
     * Checks run in order: email format, then an empty password. Only the first failing field gets
     * an error, and no request is sent.
     */
    private void requestLogin() {
        if (!Utils.hasEmail(mail.getText().toString())) {
            mail.setError(getString(R.string.invalid_mail_format));
        } else if (password.getText().length() == 0) {
            password.setError(getString(R.string.error_must_field));
        } else {
            Utils.hideKeyboard(getView());
            // The dialog is created once and reused by later logins and by sendForgot. Making it
            // non-cancelable stops the user dismissing it while the call is in flight.
            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
            }
            dialog.setCancelable(false);
            dialog.show();
            Retrofit mRetrofit = getRetrofit();
            RequestSignIn login = mRetrofit.create(RequestSignIn.class);
            // The role "driver" is sent along with the typed credentials.
            Call<SigninResponse> call = login.login(mail.getText().toString(), password.getText().toString(), "driver");
            // enqueue runs the call off the main thread, and Retrofit delivers the callbacks on
            // Android's main thread, so they can touch views.
            call.enqueue(new Callback<SigninResponse>() {
                @Override
                public void onResponse(Call<SigninResponse> call, Response<SigninResponse> response) {
                    // A non-2xx response shows no message. It only falls through to dismissing the
                    // dialog.
                    if (response.isSuccessful()) {
                        SigninResponse signinResponse = response.body();
                        if (signinResponse.isSuccess()) {
                            // Only the first role is checked, case-insensitively. A "client"
                            // account gets "Not a Driver", and nothing is stored.
                            if (signinResponse.getUser().getRoles().get(0).equalsIgnoreCase("client")) {
                                Utils.showError(getView(), "Not a Driver");
                            } else {
                                UserData.persistUser(getContext(), signinResponse.getUser());
                                UserData.persistToken(getContext(), signinResponse.getToken());

                                // The profile copy holds just these fields. It is the object
                                // SettingFragment later reads through getProfileInfo.
                                User profile = new User();
                                profile.setDisplayName(signinResponse.getUser().getDisplayName());
                                profile.setDriverCompany(signinResponse.getUser().getDriverCompany());
                                profile.setDriverCar(signinResponse.getUser().getDriverCar());
                                profile.setDriverLicenseNumber(signinResponse.getUser().getDriverLicenseNumber());
                                profile.setDriverCarNumber(signinResponse.getUser().getDriverCarNumber());
                                profile.setContactNumber(signinResponse.getUser().getContactNumber());
                                profile.setStatus(signinResponse.getUser().getStatus());
                                profile.setEmail(signinResponse.getUser().getEmail());
                                profile.setDriverCarColor(signinResponse.getUser().getDriverCarColor());
                                profile.setDriverCarModel(signinResponse.getUser().getDriverCarModel());
                                // Every "." in the returned image path is removed before
                                // APIUtils.SERVER_IP is put in front of it.
                                profile.setProfileImageURL(APIUtils.SERVER_IP + signinResponse.getUser().getProfileImageURL().replace(".", ""));
                                profile.setIsBank(signinResponse.getUser().getIsBank());
                                profile.setIsCard(signinResponse.getUser().getIsCard());
                                UserData.persistProfileInfo(getContext(), profile);

                                // The socket is cleared and connect() is called only after the
                                // user and token have been persisted.
                                WebIO.getInstance().setSocket(null);
                                ActivityUtils.startMainScreen(getContext(), false);
                                WebIO.getInstance().connect();
                                Utils.showError(getView(), signinResponse.getMessage());

                                // Finishing the current activity keeps Back from returning to
                                // sign-in once the main screen has started.
                                getActivity().finish();
                            }
                        } else {
                            Utils.showError(getView(), signinResponse.getMessage());
                        }
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void onFailure(Call<SigninResponse> call, Throwable t) {
                    t.printStackTrace();
                    Utils.showError(getView(), getString(R.string.error_occured));
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs because onClick set this fragment as ForgotFragment's target with
        // REQUEST_CODE. Only an OK result carrying an "email" extra triggers the request.
        if (requestCode == ForgotFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String email = data.getStringExtra("email");
            sendForgot(email);
        }
    }

    /**
     * Sends the role "driver" and the given email. It reuses the shared dialog in the same way
     * requestLogin does.
     */
    private void sendForgot(String mail) {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }
        dialog.setCancelable(false);
        dialog.show();
        Retrofit mRetrofit = getRetrofit();
        RequestForgotPassword api = mRetrofit.create(RequestForgotPassword.class);
        Call<CommonResponse> call = api.request("driver", mail);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // A 2xx reply shows the server's message. Any other reply shows the HTTP reason
                // phrase, for example "Not Found" for a 404.
                String message = (response.isSuccessful()) ? response.body().getMessage() : response.message();
                Utils.showError(getView(), message);
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                t.printStackTrace();
                // Network errors and unreadable replies end up here with a generic message, and
                // the dialog is still dismissed.
                Utils.showError(getView(), getString(R.string.error_occured));
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }
}
