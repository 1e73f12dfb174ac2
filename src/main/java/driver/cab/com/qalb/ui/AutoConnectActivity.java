/*
 * Base activity that reconnects the shared socket each time a screen resumes.
 */
package driver.cab.com.qalb.ui;

import android.support.v7.app.AppCompatActivity;

import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.UserData;

/**
 * Base of the screens that talk over the socket: whenever one comes to the front, a signed-in
 * driver's socket is connected again if it dropped.
 */
public class AutoConnectActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // A null token means no driver is signed in, so no connection is tried. The connected
        // check keeps a live socket from being connected a second time.
        if (UserData.getToken(this) != null && !WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }
    }
}
