/*
 * Robolectric tests of the settings page opened from the home screen's drawer. They cover the
 * page's profile header and row targets, changing the password (refused by the server, accepted,
 * and with no network), the local checks on the three password fields, and the tutorial pager
 * opened both from settings and on first run. tapDrawerRow, forgetStarted and type are
 * package-visible for other test classes. All tests share one backend, so the test that changes
 * the password sets the seeded one back afterwards.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

import driver.cab.com.qalb.ui.ChangePasswordActivity;
import driver.cab.com.qalb.ui.FareParametersActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.ui.fragments.PrivacyFragment;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.viewPagerPackge.TutsActivity;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** ButterKnife's click debouncer re-enables itself through the main looper; let it before the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row with this title, as the driver does after opening the drawer. */
    static void tapDrawerRow(MainScreenActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.nav_view);
        // Position 0 is the drawer header, so the search for titled rows starts at 1.
        for (int pos = 1; pos < list.getAdapter().getItemCount(); pos++) {
            // A row only has a view holder once bound, so each row is scrolled to and the looper
            // idled before it is read.
            list.scrollToPosition(pos);
            idleFor(20);
            View row = list.findViewHolderForAdapterPosition(pos).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                // The click goes to the row's main_layout, the view that carries the listener, not
                // to the item view itself.
                row.findViewById(R.id.main_layout).performClick();
                idleFor(20);
                return;
            }
        }
        // Reaching the end means no row has this exact title.
        throw new AssertionError("no drawer row " + title);
    }

    /** The pager smooth-scrolls; the frames a device draws finish the scroll (1 s of clock, then one frame). */
    private static void settle(TutsActivity tuts, int id) {
        tuts.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Computing the scroll after the clock advance makes the pager settle on its target page
        // before its current item is read.
        tuts.findViewById(R.id.vpPager).computeScroll();
    }

    /** Forgets the screens started so far (e.g. the permission requests of the home screen). */
    static void forgetStarted(Activity activity) {
        // Each call pops one recorded start; the loop ends when the record is empty, so later
        // checks see only new starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View settings(MainScreenActivity home) {
        tapDrawerRow(home, home.getString(R.string.settings));
        // The settings page is found through one of its rows, and its root view is returned.
        return home.findViewById(R.id.change_password_id).getRootView();
    }

    private static Intent tapAndNext(MainScreenActivity home, int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // A tap that starts nothing fails here rather than as a null pointer in the caller.
        assertNotNull(next);
        return next;
    }

    @Test
    public void settingsShowsTheStoredProfileAndOpensItsRows() {
        MainScreenActivity home = home();
        settings(home);
        assertEquals("Sam Carter", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals(DRIVER_EMAIL, ((TextView) home.findViewById(R.id.email_id)).getText().toString());
        // Only the suffix is checked: the version name follows whatever label precedes it.
        assertTrue(((TextView) home.findViewById(R.id.versionCode)).getText().toString().endsWith(" 1.0"));
        // The picture is loaded asynchronously, so it is waited for rather than read at once.
        idleUntil("the picture", () -> ((ImageView) home.findViewById(R.id.picture)).getDrawable() != null);

        // Each tap records exactly one start, which tapAndNext pops, so every row is matched to
        // its own screen.
        assertEquals(ChangePasswordActivity.class.getName(), tapAndNext(home, R.id.change_password_id).getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(), tapAndNext(home, R.id.payment_id).getComponent().getClassName());
        assertEquals(FareParametersActivity.class.getName(), tapAndNext(home, R.id.fareParameter).getComponent().getClassName());
        Intent tuts = tapAndNext(home, R.id.tuts_id);
        assertEquals(TutsActivity.class.getName(), tuts.getComponent().getClassName());
        // This extra is what makes the tutorial dismiss itself instead of opening another screen,
        // as tested below.
        assertTrue(tuts.getBooleanExtra("isfromsetting", false));

        home.findViewById(R.id.privacy_and_policy_id).performClick();
        // Privacy does not start an activity: it swaps the container's fragment, whose web view
        // loads PRIVACY_URL.
        idleFor(50);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PrivacyFragment);
        assertEquals(APIUtils.PRIVACY_URL, shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordIsCheckedByTheServerAndTheNewOneSignsIn() {
        MainScreenActivity home = home();
        settings(home);
        home.findViewById(R.id.change_password_id).performClick();
        ChangePasswordActivity screen = next(home, ChangePasswordActivity.class);

        type(screen, R.id.currentpassword, "Wrong123");
        type(screen, R.id.newpassword, "Secret456");
        type(screen, R.id.confirmpassword, "Secret456");
        screen.findViewById(R.id.update).performClick();
        // The fields pass the local checks, so the wrong current password is refused by the
        // server.
        idleUntil("the refusal", () -> shows(screen, "Current password is incorrect"));

        type(screen, R.id.currentpassword, DRIVER_PASSWORD);
        screen.findViewById(R.id.update).performClick();
        idleUntil("the change", () -> shows(screen, "Your password has been changed"));
        // After a successful change the new-password field is cleared.
        assertEquals("", ((EditText) screen.findViewById(R.id.newpassword)).getText().toString());

        // Starts recorded on the home screen so far are dropped before signing in again.
        forgetStarted(home);
        UserData.persistToken(app(), null);   // signed out: the launcher opens the sign-in screen
        // Signing in with the new password proves the server really stored the change.
        signIn(DRIVER_EMAIL, "Secret456");

        // the class shares the backend: put the seeded password back the same way
        ChangePasswordActivity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(again, R.id.currentpassword, "Secret456");
        type(again, R.id.newpassword, DRIVER_PASSWORD);
        type(again, R.id.confirmpassword, DRIVER_PASSWORD);
        again.findViewById(R.id.update).performClick();
        idleUntil("the change back", () -> shows(again, "Your password has been changed"));
    }

    @Test
    public void aPasswordChangeThatCannotReachTheServerSaysSo() {
        home();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.currentpassword, DRIVER_PASSWORD);
        type(screen, R.id.newpassword, "Secret456");
        type(screen, R.id.confirmpassword, "Secret456");
        // This middleware fails every connection at once with an IOException, as if the device
        // were offline.
        SimpleMiddleware noNetwork = new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                data.connectCallback.onConnectCompleted(new IOException("no network"), null);
                return SimpleCancellable.COMPLETED;
            }
        };
        AsyncHttpClient client = Ion.getDefault(app()).getHttpClient();
        // It is inserted into Ion's shared default client, so the screen's request passes through
        // it.
        client.insertMiddleware(noNetwork);
        try {
            screen.findViewById(R.id.update).performClick();
            idleUntil("the error", () -> shows(screen, screen.getString(R.string.error_internet)));
        } finally {
            // Removal in finally keeps the failure from leaking into later tests that use the same
            // client.
            client.getMiddleware().remove(noNetwork);
        }
    }

    @Test
    public void changePasswordChecksTheThreeFieldsBeforeSending() {
        MainScreenActivity home = home();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        String rule = screen.getString(R.string.error_pass_length);
        EditText current = screen.findViewById(R.id.currentpassword);
        EditText fresh = screen.findViewById(R.id.newpassword);
        EditText confirm = screen.findViewById(R.id.confirmpassword);

        // With all fields empty, the error lands on the current-password field first.
        screen.findViewById(R.id.update).performClick();
        assertEquals(rule, String.valueOf(current.getError()));

        current.setText(DRIVER_PASSWORD);
        // The five-character "Abc12" gets the length error, while the six-character "Abc123" below
        // moves the error on to the confirm field.
        fresh.setText("Abc12");
        screen.findViewById(R.id.update).performClick();
        assertEquals(rule, String.valueOf(fresh.getError()));

        fresh.setText("Abc123");
        confirm.setText("short");
        screen.findViewById(R.id.update).performClick();
        assertEquals(rule, String.valueOf(confirm.getError()));
        // After idling, neither server answer has appeared, showing that no request was sent.
        idleFor(300);
        assertFalse(shows(screen, "Current password is incorrect") || shows(screen, "Passwords do not match"));
        assertNotNull(home);
    }

    @Test
    public void tutorialFromSettingsPagesSkipsAndDismisses() {
        Intent intent = new Intent(app(), TutsActivity.class).putExtra("isfromsetting", true);
        TutsActivity tuts = Robolectric.buildActivity(TutsActivity.class, intent).setup().get();
        ViewPager pager = tuts.findViewById(R.id.vpPager);
        TextView button = tuts.findViewById(R.id.contiune);
        // The tutorial has five pages, indexed 0 to 4.
        assertEquals(5, pager.getAdapter().getCount());

        // Continue advances one page, and the button keeps its continue label there.
        settle(tuts, R.id.contiune);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tuts.getString(R.string.continue_text), button.getText().toString());
        assertTrue(shows(tuts, tuts.getString(R.string.title_easily_change_eta)));

        // Skip jumps to the last page, index 4, where the button turns into dismiss.
        settle(tuts, R.id.skip);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(tuts.getString(R.string.diss_miss), button.getText().toString());
        button.performClick();
        // Opened from settings, dismiss only finishes the screen and starts nothing.
        assertTrue(tuts.isFinishing());
        assertNull(shadowOf(tuts).getNextStartedActivity());
    }

    @Test
    public void tutorialOnFirstRunGetsStartedToSignInOrHome() {
        // Without the isfromsetting extra, the tutorial behaves as on first run.
        TutsActivity tuts = Robolectric.buildActivity(TutsActivity.class).setup().get();
        settle(tuts, R.id.skip);
        TextView button = tuts.findViewById(R.id.contiune);
        assertEquals(tuts.getString(R.string.get_started), button.getText().toString());
        button.performClick();
        // With no signed-in user, get started opens MainActivity, the sign-in screen.
        assertEquals(MainActivity.class.getName(), shadowOf(tuts).getNextStartedActivity().getComponent().getClassName());

        // Once a user is stored, the same button opens the home screen instead and finishes the
        // tutorial.
        home();
        assertNotNull(UserData.getUser(app()).getId());
        TutsActivity again = Robolectric.buildActivity(TutsActivity.class).setup().get();
        settle(again, R.id.skip);
        // Starts made during setup are dropped so that only the tap's start is read next.
        forgetStarted(again);
        again.findViewById(R.id.contiune).performClick();
        assertEquals(MainScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
