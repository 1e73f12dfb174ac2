/*
 * An activity that shows a delivery request. It reads the pickup address, the drop-off address and
 * a start timestamp from the launching intent, splits the timestamp into a date part and a time
 * part, and shows them in the layout. Accept only closes the screen. Cancel emits a cancel event
 * over the socket with the delivery id, then closes. onResume sets window flags so the screen
 * appears over the lock screen and turns the display on.
 */
package driver.cab.com.qalb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.sockets.WebIO;

import org.json.JSONException;
import org.json.JSONObject;

public class DelveryAlert extends AppCompatActivity {
    private TextView pickFrom, dropTo, distance;
    private Button acceptBtn, cancel;
    private ImageView cabArrow;
    private TextView cabName, date, time;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivercancellayout);

        // These locals shadow the date and time TextView fields, which is why the view lookups
        // below use this.date and this.time.
        String date = "";
        String time = "";

        //Get date and time from String
        for (int i = 0; i < getIntent().getStringExtra("deliveryStartDate").length(); i++) {
            // Characters 0 to 9 become the date and 11 to 15 the time, and index 10 (the
            // separator) is skipped. For a 19-character value the time gets exactly five
            // characters. A shorter value yields a partial time, and a missing extra makes
            // length() throw on null.
            if (i < 10) {
                date = date + getIntent().getStringExtra("deliveryStartDate").charAt(i);
            }
            if ((i > 10) && (i < 16)) {
                time = time + getIntent().getStringExtra("deliveryStartDate").charAt(i);
            }
        }

        String dropDate = "";
        String dropTime = "";
        //Get date and time from string
        for (int i = 0; i < getIntent().getStringExtra("deliveryStartDate").length(); i++) {
            if (i < 10) {
                dropDate = dropDate + getIntent().getStringExtra("deliveryStartDate").charAt(i);
            }

            if ((i > 10) && (i < 16)) {
                dropTime = dropTime + getIntent().getStringExtra("deliveryStartDate").charAt(i);
            }
        }

        //find views
        cabName = (TextView) findViewById(R.id.name);
        this.date = (TextView) findViewById(R.id.date);
        this.time = (TextView) findViewById(R.id.time);
        pickFrom = (TextView) findViewById(R.id.pick_from);
        pickFrom.setText(getIntent().getStringExtra("pickUpAddress") + "\n" + date + " " + time);

        dropTo = (TextView) findViewById(R.id.drop_to);
        dropTo.setText(getIntent().getStringExtra("dropOffAddress") + "\n" + dropDate + " " + dropTime);


        dropTo = (TextView) findViewById(R.id.drop_to);
        // The id is kept in a field so the cancel click listener can pass it to cancel(id).
        id = getIntent().getStringExtra("_id");
        distance = (TextView) findViewById(R.id.distance);
        acceptBtn = (Button) findViewById(R.id.accept_button);
        cancel = (Button) findViewById(R.id.cancel);


        //accept the delivery request
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accepting only closes the screen; no socket event is sent here.
                finish();
            }
        });

        //cancel the request
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cancel(id);
                finish();
            }
        });
    }

    //cancel the request
    private void cancel(String id) {
        // Sends {"deliveryId": id}. If put fails, the error is only printed and the event is still
        // emitted, with an empty object.
        JSONObject object = new JSONObject();
        try {
            object.put("deliveryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("cancelDeliveryByDriver", object);
    }


    @Override
    public void onResume() {
        super.onResume();
        /* Show over the lock screen and turn the screen on */
        Window wind = getWindow();
        // The flags are added on every resume, so the alert also wakes and unlocks the display
        // when the activity returns to the foreground.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
