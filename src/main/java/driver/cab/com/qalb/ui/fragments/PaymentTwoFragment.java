/*
 * Second step of the payment setup, which collects street address, locality, region and postal
 * code. On creation it reads the values the host PaymentActivity already holds, and it puts them
 * into the fields once the views exist. Next checks the fields in screen order and marks only the
 * first empty one. When all four have text, it saves them to the activity and asks the activity to
 * show the third step.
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
import driver.cab.com.qalb.widgets.FontEditText;

import java.util.HashMap;

public class PaymentTwoFragment extends Fragment {
    public static final String TAG = PaymentTwoFragment.class.getName();
    @BindView(R.id.street_address)
    FontEditText streetAddress;
    @BindView(R.id.locality)
    FontEditText locality;
    @BindView(R.id.region)
    FontEditText region;
    @BindView(R.id.postal_code)
    FontEditText postalCode;
    @BindView(R.id.btn_next)
    FontButton btnNext;
    /**
     * Read from the host in onCreate, before the views exist, which is why filling the fields
     * waits for onViewCreated.
     */
    private HashMap<String, String> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = ((PaymentActivity)getActivity()).getPaymentTwoData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_two, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillPreviousData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // Only the first empty field gets an error per tap. For example, with the street filled
        // and both locality and region empty, only locality is marked, and region is marked on a
        // later tap once locality is filled.
        if (streetAddress.getText().length() == 0) {

            streetAddress.setError(getString(R.string.error_must_field));

        } else if (locality.getText().length() == 0) {

            locality.setError(getString(R.string.error_must_field));

        } else if (region.getText().length() == 0) {

            region.setError(getString(R.string.error_must_field));

        } else if (postalCode.getText().length() == 0) {

            postalCode.setError(getString(R.string.error_must_field));

        } else {
            ((PaymentActivity) getActivity()).savePaymentTwo(streetAddress.getText().toString()
                    , locality.getText().toString()
                    , region.getText().toString()
                    , postalCode.getText().toString());
            ((PaymentActivity) getActivity()).replacePaymentThreeFragment();
        }
    }

    /**
     * Relies on data having been set in onCreate. The fields map to the keys lc, pos, sta and re.
     */
    public void fillPreviousData(){
        locality.setText(data.get("lc"));
        postalCode.setText(data.get("pos"));
        streetAddress.setText(data.get("sta"));
        region.setText(data.get("re"));
    }
}
