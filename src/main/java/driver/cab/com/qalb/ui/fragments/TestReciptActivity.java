/*
 * Binds the views of a fare receipt layout and fills them with preformatted text. Overriding
 * setContentView means the view lookups run right after a layout is inflated, so any subclass that
 * sets its layout gets the public view fields populated. setvalue must only be called after that,
 * because every field it writes to stays null until setXMl has run.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.JobInfo;

public class TestReciptActivity extends AppCompatActivity {

    public TextView total;
    public TextView surCharge;
    public TextView time;
    public TextView timeAmount;
    public TextView
            distance;
    public TextView distanceAmount;
    public TextView baseFare;
    public TextView appService;
    public TextView totalTime;
    public TextView totalDistance;
    public TextView tvleve;
    public TextView pessanger;
    public TextView tolls;
    public TextView yourEarning;
    public View container;
    public ProgressDialog dialog;
    public JobInfo info;
    public String jobId;
    ProgressDialog progress;


    @Override
    public void setContentView(int layoutResID) {
        // Inflating first is required, because findViewById can only see views once super has
        // installed the layout.
        super.setContentView(layoutResID);
        setXMl();
    }

    /**
     * Each lookup returns null when the current layout has no view with that id, and setvalue
     * would then throw a NullPointerException on that field.
     */
    protected void setXMl() {
        total = (TextView) findViewById(R.id.total);
        surCharge = (TextView) findViewById(R.id.surcharge);
        time = (TextView) findViewById(R.id.time);
        distance = (TextView) findViewById(R.id.distance);
        timeAmount = (TextView) findViewById(R.id.timeamount);
        baseFare = (TextView) findViewById(R.id.basefare);
        appService = (TextView) findViewById(R.id.appservice);
        totalTime = (TextView) findViewById(R.id.totaltime);
        totalDistance = (TextView) findViewById(R.id.totaldistance);
        distanceAmount = (TextView) findViewById(R.id.distanceamount);
        pessanger = (TextView) findViewById(R.id.recipt_pessanger);
        container = findViewById(R.id.container);
        tolls=(TextView)findViewById(R.id.tolls);
        yourEarning=(TextView)findViewById(R.id.your_earning);

    }

    /**
     * The arguments are positional and do not follow the on-screen order; for example, surcharge
     * is third and toll is last. Each string replaces the text of one view as given, with no
     * formatting.
     */
    public void setvalue(String totals, String times,String surcharge, String timeamount, String distances, String distanceamount,String basefare, String appservices,  String totaltime, String totaldistance,String pessangers,String earning, String toll){

        total.setText(totals);
        time.setText(times);
        surCharge.setText(surcharge);
        timeAmount.setText(timeamount);
        distance.setText(distances);
        distanceAmount.setText(distanceamount);
        baseFare.setText(basefare);
        appService.setText(appservices);
        totalTime.setText(totaltime);
        totalDistance.setText(totaldistance);
        tolls.setText(toll);
        pessanger.setText(pessangers);
        yourEarning.setText(earning);

    }


}
