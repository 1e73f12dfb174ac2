/*
 * Inflates the payments layout and listens for taps on its payment_id view. Each tap starts
 * PaymentActivity from the fragment's context.
 */
package driver.cab.com.qalb.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.PaymentActivity;

/**
 * Payments entry: the button opens PaymentActivity, as the home drawer's payments item does.
 */
public class PaymentsFragment extends Fragment implements View.OnClickListener {

    public PaymentsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payments, container, false);
        // The layout must contain payment_id, or findViewById returns null and this line throws.
        view.findViewById(R.id.payment_id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The switch on the view id lets one listener serve several views; payment_id is the only
        // view registered here, and any other id does nothing.
        switch (v.getId()) {
            case R.id.payment_id:
                startActivity(new Intent(getContext(), PaymentActivity.class));
                break;
        }
    }
}
