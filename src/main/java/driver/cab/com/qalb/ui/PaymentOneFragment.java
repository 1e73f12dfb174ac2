/*
 * First data-entry step of the payment flow: it collects first name, last name, birth date and a
 * number field, checks that none is empty, and saves them in the hosting PaymentActivity before
 * moving on to step two. It keeps the activity's step-one map, taken in onCreate, and refills its
 * views from that map whenever its view is built, so coming back with Back shows what was saved.
 * The birth date is picked from a date dialog rather than typed. Destroying the fragment outside a
 * rotation clears all three shared maps.
 */
package driver.cab.com.qalb.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontEditText;
import driver.cab.com.qalb.widgets.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PaymentOneFragment extends Fragment {

    /**
     * Holds the class name, so the activity can both find this fragment by tag and pass the tag to
     * Fragment.instantiate.
     */
    public static final String TAG = PaymentOneFragment.class.getName();

    @BindView(R.id.btn_next)
    FontButton btnNext;
    @BindView(R.id.et_first_name)
    FontEditText etFirstName;
    @BindView(R.id.et_last_name)
    FontEditText etLastName;
    @BindView(R.id.date_of_birth)
    FontTextView dateOfBirth;
    @BindView(R.id.social_number)
    FontEditText socialNumber;
    private HashMap<String, String> data;

    /**
     * Writes the chosen date in year-month-day form, e.g. the fifth of March 1990 becomes
     * 1990-03-05; cancelling leaves the view unchanged.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
            dateOfBirth.setText(datef.format(date));
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a PaymentActivity host, or the cast throws; the map is the activity's static
        // instance, so saves made later show up here.
        data = ((PaymentActivity) getActivity()).getPaymentOneData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_one, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including a return from step two, because the view is
        // rebuilt while the fragment instance is kept.
        fillPreviousData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @OnClick({R.id.btn_next, R.id.date_of_birth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Checks fields in order and stops at the first empty one, so a click marks at most
            // one error; e.g. with both names empty only first name is flagged. Data is saved
            // before navigating, with arguments in savePaymentOne order: first, last, number,
            // date.
            case R.id.btn_next:
                if (etFirstName.getText().length() == 0) {
                    etFirstName.setError(getString(R.string.error_must_field));
                } else if (etLastName.getText().length() == 0) {
                    etLastName.setError(getString(R.string.error_must_field));
                } else if (dateOfBirth.getText().length() == 0) {
                    dateOfBirth.setError(getString(R.string.error_must_field));
                } else if (socialNumber.getText().length() == 0) {
                    socialNumber.setError(getString(R.string.error_must_field));
                } else {
                    ((PaymentActivity) getActivity()).savePaymentOne(etFirstName.getText().toString(), etLastName.getText().toString(), socialNumber.getText().toString(), dateOfBirth.getText().toString());
                    ((PaymentActivity) getActivity()).replacePaymentTwoFragment();
                }

                break;
            case R.id.date_of_birth:
                // Shown through the child fragment manager so the picker belongs to this fragment;
                // it opens at the current date and reports through listener.
                new SlideDateTimePicker.Builder(getChildFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setTheme(1)
                        .setIndicatorColor(Color.parseColor("#282828"))
                        .build()
                        .show();
                break;
        }
    }

    /**
     * A missing key yields null, which TextView shows as empty text, so a first visit leaves every
     * field blank.
     */
    public void fillPreviousData() {
        etLastName.setText(data.get(PaymentActivity.KEY_LAST_NAME));
        etFirstName.setText(data.get(PaymentActivity.KEY_FIRST_NAME));
        dateOfBirth.setText(data.get(PaymentActivity.KEY_DATE_OF_BIRTH));
        socialNumber.setText(data.get(PaymentActivity.KEY_SOCIAL_NUMBER));

    }

    /**
     * Runs when the fragment itself is destroyed, for example when Back pops it off the first
     * step. Moving on to later steps does not destroy it, and a rotation keeps the data, so the
     * data survives there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!getActivity().isChangingConfigurations()) {
            PaymentActivity.paymentOne.clear();
            PaymentActivity.paymentTwo.clear();
            PaymentActivity.paymentThree.clear();
        }
    }
}
