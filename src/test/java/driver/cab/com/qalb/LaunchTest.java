/*
 * Robolectric tests of the app's launch path, run in a single application instance whose stored
 * flags carry from one launch to the next. The launch helper builds the launch intent from the
 * package manager, checks that it resolves to MainActivity, grants both location permissions, runs
 * the screen to resumed and drains the main looper. The tests then cover three things: the sign-in
 * form's mail check, the location prompt across a pause and resume, and the routing to tutorial,
 * sign-in or home. That routing follows the stored tutorial flag and whether a driver is signed
 * in.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.viewPagerPackge.TutsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /** Starts the launcher as Android does, on a new device or on one that has seen the tutorial. */
    private Activity launch(boolean newDevice) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writing the tutorial flag as false before the launch marks the device as past the
        // tutorial. For a new device nothing is written, so the launcher decides from whatever the
        // flag already holds.
        if (!newDevice) DataUpdateFlags.persistTutorial(app, false);
        assertTrue(app instanceof MyApp);
        // The launched screen finds both location permissions already granted. The prompt test
        // below builds MainActivity without this helper, so a permission request gets recorded
        // there.
        shadowOf((android.app.Application) app).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The launcher class is resolved from the manifest's launch intent rather than named
        // directly. If the manifest's launcher changes, the assertion that follows fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);
        // setup() runs the screen through create, start and resume, using the same launch intent a
        // real start would carry.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Drains posted work so that a finish() or a started activity caused by the launch is
        // visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginWithEmptyOrMalformedEmailShowsFieldErrorAndSendsNothing() throws Exception {
        // Passing false skips the tutorial, so the launcher stays on the sign-in form.
        Activity activity = launch(false);
        EditText mail = activity.findViewById(R.id.mail);
        EditText password = activity.findViewById(R.id.password);
        String expected = activity.getString(R.string.invalid_mail_format);

        // The first click has both fields empty, and only the mail field's error is checked.
        activity.findViewById(R.id.login).performClick();
        assertEquals(expected, String.valueOf(mail.getError()));

        // The text has no @ sign and the password is filled, so the mail format is the only check
        // that can fail.
        mail.setText("driver.example.com");
        password.setText("secret1");
        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, String.valueOf(mail.getError()));
        // No started activity means the failed sign-in opened no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The location prompt closes (denied) and the sign-in screen resumes: it does not ask again. */
    @Test
    public void aDeniedLocationPromptIsNotShownAgainWhenTheScreenResumes() {
        Context app = RuntimeEnvironment.getApplication();
        DataUpdateFlags.persistTutorial(app, false);
        // Builds MainActivity directly, without the launch helper's permission grant, so setup
        // itself records a location request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // Pausing and resuming replays onResume. assertSame then proves the recorded request is
        // still the same object, so no second request was made.
        controller.pause().resume();
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    /** Issue 15: the tutorial on a new device, then sign-in; a driver still signed in starts on home. */
    @Test
    public void firstStartShowsTheTutorialThenSignInAndASignedInDriverStartsOnHome() throws Exception {
        Activity first = launch(true);
        // On a new device the launcher finishes itself and starts the tutorial screen instead.
        assertTrue(first.isFinishing());
        Intent tutorial = shadowOf(first).getNextStartedActivity();
        assertEquals(TutsActivity.class.getName(), tutorial.getComponent().getClassName());
        TutsActivity tuts = Robolectric.buildActivity(TutsActivity.class, tutorial).setup().get();
        tuts.findViewById(R.id.skip).performClick();
        // Advances the looper clock a second so the pager's work after skip runs. computeScroll
        // then moves the pager's scroller forward before continue is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tuts.findViewById(R.id.vpPager).computeScroll();
        tuts.findViewById(R.id.contiune).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tuts).getNextStartedActivity().getComponent().getClassName());

        // This launch writes no flag, yet it lands on the sign-in form, because the tutorial run
        // has just been completed in this same app.
        assertNotNull(launch(true).findViewById(R.id.login));
        // Signing in through TestSupport makes the third launch see a signed-in driver, so it
        // finishes and forwards to MainScreenActivity.
        TestSupport.signIn(TestSupport.DRIVER_EMAIL, TestSupport.DRIVER_PASSWORD);
        Activity signedIn = launch(true);
        assertTrue(signedIn.isFinishing());
        assertEquals(MainScreenActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
