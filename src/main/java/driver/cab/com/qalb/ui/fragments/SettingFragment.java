/*
 * Shows the driver's settings screen. It appends the installed version name to the version label
 * and wires each row to another screen. Password change, payment, fare parameters and the tutorial
 * open as activities, while privacy swaps a fragment into R.id.container. The profile header is
 * refilled from stored user data every time the fragment resumes.
 */
package driver.cab.com.qalb.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.ui.ChangePasswordActivity;
import driver.cab.com.qalb.ui.FareParametersActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.viewPagerPackge.TutsActivity;
import driver.cab.com.qalb.widgets.CircleTransform;

public class SettingFragment extends Fragment {
    public static final String TAG = SettingFragment.class.getName();
    TextView mChangePassword;
    TextView mPrivicy;
    private TextView versionCode;
    TextView mPayment;
    TextView fareParameter;
    LinearLayout tutsId;
    private CircleImageView picture;
    private TextView name, mail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the fragment manager adds it to the
        // container. Lookups and listeners wait for onViewCreated, when the hierarchy exists.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPayment = view.findViewById(R.id.payment_id);
        mPrivicy = (TextView) view.findViewById(R.id.privacy_and_policy_id);
        tutsId = view.findViewById(R.id.tuts_id);
        mChangePassword = (TextView) view.findViewById(R.id.change_password_id);
        name = view.findViewById(R.id.name);
        mail = view.findViewById(R.id.email_id);

        versionCode = view.findViewById(R.id.versionCode);
        fareParameter = view.findViewById(R.id.fareParameter);
        picture = view.findViewById(R.id.picture);

        // The version name is read from this app's own package and appended to the label's layout
        // text, so "Version" and "1.2" become "Version 1.2". If the lookup throws
        // NameNotFoundException, only the stack trace is printed and the label keeps its layout
        // text.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionCode.setText(versionCode.getText() + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        mPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PaymentActivity.class);
                startActivity(intent);
            }
        });

        mPrivicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToBackStack makes Back pop PrivacyFragment and restore this fragment instead
                // of leaving the screen.
                PrivacyFragment nextFrag = new PrivacyFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, nextFrag, null)
                        .addToBackStack(null)
                        .commit();
            }
        });
        fareParameter.setOnClickListener(v -> {
                    startActivity(new Intent(getContext(), FareParametersActivity.class));
                }
        );
        tutsId.setOnClickListener(v -> {
            Intent mainIntent = new Intent(getActivity(), TutsActivity.class);
            mainIntent.putExtra("isfromsetting", true);
            startActivity(mainIntent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onViewCreated means profile changes saved while another
        // screen was in front appear on return.
        updateProfile();
    }

    /**
     * Reads the profile User that SigninFragment stores at login. Picasso loads the image
     * asynchronously, crops it round with CircleTransform and fills picture, while the name and
     * email labels are set at once.
     */
    private void updateProfile() {
        User profileItem = UserData.getProfileInfo(getContext());
        Picasso.with(getContext()).load(profileItem.getProfileImageURL()).transform(new CircleTransform()).into(picture);
        name.setText(profileItem.getDisplayName());
        mail.setText(profileItem.getEmail());
    }
}
