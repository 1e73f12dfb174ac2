/*
 * Base for the earnings screens. After the view is created it finds the shared summary views,
 * registers itself for the previous and next clicks, and sets the heading from the subclass's
 * earningType. A subclass supplies its data through getData, then calls initData to fill the views
 * or resetData to zero them. initData, resetData, setHeadingDate and enableNextButton touch views
 * found in onViewCreated, so they work only after that has run.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.EarningBase;
import driver.cab.com.qalb.utils.Utils;

import retrofit2.Retrofit;

public abstract class EarningsBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Values earningType may return; setEarningHeading treats any other value as daily.
     */
    public static final int TYPE_DAILY = 0;
    public static final int TYPE_WEEKLY = 1;
    public static final int TYPE_MONTHLY = 2;
    public static final int TYPE_CUSTOM = 3;

    private TextView previous;
    private TextView next;

    private TextView date;
    private TextView fare;
    private TextView appFee;
    private TextView tips;
    private TextView totals;
    private TextView heading;
    private TextView trips;
    private TextView tolls;

    public EarningsBaseFragment() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previous = (TextView)view.findViewById(R.id.previous);
        // The class does not implement onClick itself, so each concrete subclass handles previous
        // and next.
        previous.setOnClickListener(this);

        next = (TextView)view.findViewById(R.id.next);
        next.setOnClickListener(this);

        date = (TextView)view.findViewById(R.id.date);

        fare = (TextView)view.findViewById(R.id.fares);
        appFee = (TextView)view.findViewById(R.id.app_fee);
        tips = (TextView)view.findViewById(R.id.tip);
        totals = (TextView)view.findViewById(R.id.total_heading);
        heading = (TextView)view.findViewById(R.id.earning_heading);
        trips = (TextView)view.findViewById(R.id.trip_completed);
        tolls = (TextView)view.findViewById(R.id.tolls);
        // Runs last because it needs the heading view found just above.
        setEarningHeading();
    }

    /**
     * Money fields arrive as strings and are parsed as doubles, so a non-numeric value throws
     * NumberFormatException and a null value throws NullPointerException. The app fee and tolls
     * are shown with a minus prefix and tips with a plus, while the trip count is shown unparsed.
     */
    protected void initData(){
        EarningBase data = getData();
        if(data == null){
            resetData();
        }else {
            fare.setText( "$"+Utils.roundTwoDigits(Double.parseDouble(data.getFare())));
            appFee.setText("- $"+Utils.roundTwoDigits(Double.parseDouble(data.getAppFee())));
            tips.setText("+ $"+Utils.roundTwoDigits(Double.parseDouble(data.getTips())));
            totals.setText("$"+Utils.roundTwoDigits(Double.parseDouble(data.getTotal())));
            trips.setText(data.getTrips());
            tolls.setText("- $"+Utils.roundTwoDigits(Double.parseDouble(data.getTotalTollFee())));
        }
    }


    /**
     * Used when getData returns null; it shows each amount as 0 with the same prefixes initData
     * uses.
     */
    protected void resetData(){
        fare.setText( "$0");
        appFee.setText("- $"+0);
        tips.setText("+ $"+0);
        totals.setText("$"+0);
        trips.setText("0");
        tolls.setText("- $"+0);
    }



    protected Retrofit getRetrofit() {
        // Shared instance held by the application object rather than one per fragment.
        return MyApp.getApplication().getRetrofit();
    }

    private void setEarningHeading(){
        String title;
        switch (earningType()) {
            case EarningsBaseFragment.TYPE_MONTHLY:
                title = getString(R.string.monthly_earning);
                break;
            case EarningsBaseFragment.TYPE_WEEKLY:
                title = getString(R.string.weekly_earning);
                break;
            case EarningsBaseFragment.TYPE_CUSTOM:
                title = getString(R.string.earning);
                break;
            default:
                title = getString(R.string.daily_earning);
                break;
        }

        heading.setText(title);
    }


    protected void setHeadingDate(String dateTxt){
        date.setText(dateTxt);
    }

    protected void enableNextButton(boolean enable){
        // INVISIBLE keeps the button's space in the layout, so the date row does not shift when it
        // is hidden.
        next.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    protected abstract EarningBase getData();
    protected abstract int earningType();
}
