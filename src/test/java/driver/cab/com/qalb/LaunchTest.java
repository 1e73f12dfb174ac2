package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        shadowOf((android.app.Application) app).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginWithEmptyOrMalformedEmailShowsFieldErrorAndSendsNothing() throws Exception {
        Activity activity = launch();
        EditText mail = activity.findViewById(R.id.mail);
        EditText password = activity.findViewById(R.id.password);
        String expected = activity.getString(R.string.invalid_mail_format);

        activity.findViewById(R.id.login).performClick();
        assertEquals(expected, String.valueOf(mail.getError()));

        mail.setText("driver.example.com");
        password.setText("secret1");
        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, String.valueOf(mail.getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
