/*
 * Shows the stored payout account details and lets the user go back to editing them. On every
 * resume it takes three string maps from the host PaymentActivity and copies fixed keys from them
 * into the bound text views. The views are bound in onCreateView, which the fragment lifecycle
 * runs before onResume, so setValues always finds them set. The static
 * PaymentActivity.isAccountExist flag is set true when edit is pressed and cleared when this
 * fragment is destroyed.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.HashMap;

public class AccountDetailFragment extends Fragment {
    public final static String TAG = AccountDetailFragment.class.getName();
    @BindView(R.id.tv_first_name)
    FontTextView tvFirstName;
    @BindView(R.id.tv_last_name)
    FontTextView tvLastName;
    @BindView(R.id.street_address)
    FontTextView streetAddress;
    @BindView(R.id.date_of_birth)
    FontTextView dateOfBirth;
    @BindView(R.id.locality)
    FontTextView locality;
    @BindView(R.id.tv_resion)
    FontTextView tvResion;
    @BindView(R.id.postal_code)
    FontTextView postalCode;
    @BindView(R.id.routing_number)
    FontTextView routingNumber;
    @BindView(R.id.account_number)
    FontTextView accountNumber;
    @BindView(R.id.social_number)
    FontTextView socialNumber;
    @BindView(R.id.edit)
    FontButton edit;
    /**
     * Maps supplied by PaymentActivity. They are fetched again on each onResume, so edits made
     * elsewhere show when the user returns to this screen.
     */
    HashMap<String, String> paymentOneData;
    HashMap<String, String> paymentTwoData;
    HashMap<String, String> paymentThreeData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The casts need the host to be a PaymentActivity; any other host throws
        // ClassCastException here.
        paymentOneData = ((PaymentActivity) getActivity()).getPaymentOneData();
        paymentTwoData = ((PaymentActivity) getActivity()).getPaymentTwoData();
        paymentThreeData = ((PaymentActivity) getActivity()).getPaymentThreeData();
        // Runs after the maps are refreshed, so the views always show the latest data from the
        // activity.
        setValues();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag whenever this screen is destroyed, whether or not edit was
        // pressed.
        PaymentActivity.isAccountExist=false;
    }
    /**
     * Fills each view from one map by fixed key. The first map gives ln, fn, lSSSn and db, the
     * second gives lc, pos, sta and re, and the third gives rno and ano. A null map throws
     * NullPointerException.
     */
    public void setValues(){
        tvLastName.setText(paymentOneData.get("ln"));
        tvFirstName.setText(paymentOneData.get("fn"));
        socialNumber.setText(paymentOneData.get("lSSSn"));
        dateOfBirth.setText(paymentOneData.get("db"));
        locality.setText(paymentTwoData.get("lc"));
        postalCode.setText(paymentTwoData.get("pos"));
        streetAddress.setText(paymentTwoData.get("sta"));
        tvResion.setText(paymentTwoData.get("re"));
        routingNumber.setText(paymentThreeData.get("rno"));
        accountNumber.setText(paymentThreeData.get("ano"));
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.edit)
    public void onViewClicked() {
        // The flag is set before asking the activity to swap in the first payment step.
        PaymentActivity.isAccountExist=true;
        ((PaymentActivity)getActivity()).replacePaymentOneFragment();
    }
}
