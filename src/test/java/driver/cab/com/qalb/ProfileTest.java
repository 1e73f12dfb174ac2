/*
 * Robolectric tests of the driver's profile screen, reached from the drawer header once the
 * user-info call has filled its fields. The first test checks those fields, then changes the
 * photo. It does this by relaying results between activities by hand: the profile screen starts a
 * picker, the picker starts the system chooser, and the profile screen then starts the crop
 * screen. It then saves two edited fields and checks the stored profile and the backend's copy.
 * The second test blanks each required field in turn and expects a local error and no save.
 * startedForResult and answer are the glue that carry each result back to the screen that asked
 * for it.
 */
package driver.cab.com.qalb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.ui.CropActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.ProfileActivity;
import driver.cab.com.qalb.utils.UserData;
import me.iwf.photopicker.PhotoPickerActivity;

import static driver.cab.com.qalb.SettingsTest.type;
import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    @After
    public void idleMainLooper() {
        // Draining the main looper after each test keeps work posted during this test from running
        // inside the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen this activity started for a result, skipping others (e.g. permission requests). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        // Each getNextStartedActivityForResult call removes one recorded start, so skipped starts
        // are consumed for good.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(from).getNextStartedActivityForResult();
            // If the record runs dry before a match, the test fails here with the wanted class in
            // the message instead of a null pointer later.
            assertNotNull("no " + type.getSimpleName(), next);
        } while (next.intent.getComponent() == null || !type.getName().equals(next.intent.getComponent().getClassName()));
        return next;
    }

    /** Runs a started-for-result screen and hands its result back to the screen that started it. */
    private static void answer(Activity from, Intent started, Activity screen) {
        // The code and intent the screen set with setResult are delivered as Android would on
        // finish, whether or not the screen actually finished.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Drawer header "edit" → the profile screen, once userInfo has filled it. */
    private static ProfileActivity openProfile(MainScreenActivity home) {
        RecyclerView list = home.findViewById(R.id.nav_view);
        // Scrolling to the header and idling lets the RecyclerView bind position 0, so
        // findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(0);
        idleFor(20);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_profile).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        // The address field is filled only when the userInfo reply arrives, so reading fields
        // before this would see blanks.
        idleUntil("userInfo", () -> ((TextView) profile.findViewById(R.id.et_paddress)).length() > 0);
        return profile;
    }

    @Test
    public void editProfileFillsFromUserInfoAndSavesTheFieldsAndANewPhoto() throws Exception {
        ProfileActivity profile = openProfile(home());
        assertEquals("12 West 44th Street", text(profile, R.id.et_paddress));
        assertEquals("Sam", text(profile, R.id.displayNameF));
        assertEquals("4.8", text(profile, R.id.rating_text));
        assertEquals(DRIVER_EMAIL, text(profile, R.id.et_pemail));
        assertEquals("NYC 4821", text(profile, R.id.regisNo));
        // The old URL is kept so the wait after saving can tell when the uploaded photo has
        // replaced it.
        String oldPicture = UserData.getProfileInfo(app()).getProfileImageURL();

        // a new photo: the picker (the system's image chooser behind it), then the crop screen
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.take_photo_rl).performClick();
        Intent pickerIntent = startedForResult(profile, PhotoPickerActivity.class).intent;
        // The picker is built from the very intent the profile screen started, so it sees the same
        // extras.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        File photo = new File(app().getCacheDir(), "camera.png");
        // The file must exist before its Uri is handed to the picker as the chooser's answer.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // While being set up, the picker started the system GET_CONTENT chooser, and the test
        // answers that chooser itself.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Delivering the picker's result to the profile screen is what makes it start the crop
        // screen.
        answer(profile, pickerIntent, picker);
        Intent cropIntent = startedForResult(profile, CropActivity.class).intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // Tapping crop sets the crop screen's result, which answer then forwards to the profile
        // screen.
        crop.findViewById(R.id.crop).performClick();
        answer(profile, cropIntent, crop);

        type(profile, R.id.contact_no, "+15550199");
        type(profile, R.id.et_pcity, "Brooklyn");
        profile.findViewById(R.id.save).performClick();
        // Saving is asynchronous, so the wait requires both the new city and a changed picture
        // URL; neither the field update nor the upload may still be pending.
        idleUntil("the stored profile", () -> {
            User stored = UserData.getProfileInfo(app());
            return "Brooklyn".equals(stored.getCity()) && !oldPicture.equals(stored.getProfileImageURL());
        });
        assertEquals("+15550199", UserData.getProfileInfo(app()).getContactNumber());
        // The stored picture URL must be absolute, under the /uploads/ path of the server named by
        // the driver.server system property.
        assertTrue(UserData.getProfileInfo(app()).getProfileImageURL().startsWith(System.getProperty("driver.server") + "/uploads/"));
        JsonObject server = serverUser();
        assertEquals("+15550199", server.get("contactNumber").getAsString());
        assertEquals("Brooklyn", server.get("city").getAsString());
        assertEquals("12 West 44th Street", server.get("address").getAsString());
        // Either message is accepted because the test does not fix which of the two is on screen
        // last.
        assertTrue(shows(profile, "Profile updated") || shows(profile, "Your picture has been updated"));
    }

    @Test
    public void editProfileRequiresContactAddressCityStateAndZip() {
        ProfileActivity profile = openProfile(home());
        String required = profile.getString(R.string.error_must_field);
        // The same five fields are checked one at a time, in this order.
        int[] fields = {R.id.contact_no, R.id.et_paddress, R.id.et_pcity, R.id.et_pstate, R.id.et_pzip};
        for (int id : fields) {
            EditText field = profile.findViewById(id);
            String kept = field.getText().toString();
            // Only this field is blank at each tap, so the error it gets comes from it alone.
            field.setText("");
            profile.findViewById(R.id.save).performClick();
            assertEquals(required, String.valueOf(field.getError()));
            // Restoring the text and clearing the error stops this field from being flagged in the
            // next round.
            field.setText(kept);
            field.setError(null);
        }
        // After idling, the absence of the success message shows that none of the refused taps
        // reached the server.
        idleFor(300);
        assertFalse(shows(profile, "Profile updated"));
    }
}
