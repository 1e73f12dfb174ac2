/*
 * Robolectric tests of the sign-in screen, MainActivity, and the four-step driver sign-up that
 * runs in its container. They run against the stub backend, whose state the tests read and change
 * through stub. Sign in is checked for a seeded driver, a wrong password, a rider account and
 * forgotten passwords. A new driver signs up with a photo, a chosen country code, vehicle details
 * and four documents, waits for approval and then signs in. Other tests check each step's field
 * validation, the password show toggles and that a step survives recreation. pickPhoto fakes the
 * device side of choosing a photo: it answers the picker, runs the crop screen and delivers the
 * crop back.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CropActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.fragments.ApprovalFragment;
import driver.cab.com.qalb.ui.fragments.SignupForthFragment;
import driver.cab.com.qalb.ui.fragments.SignupOneFragment;
import driver.cab.com.qalb.ui.fragments.SignupOneTwoFragment;
import driver.cab.com.qalb.ui.fragments.SignupTwoFragment;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.utils.UserData;
import me.iwf.photopicker.PhotoPickerActivity;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SignInTest {

    @Test
    public void seededDriverSignsInAndTheSocketConnectsWithTheToken() {
        MainScreenActivity home = home();
        // Reaching the home screen must leave a token stored, the seeded user and profile saved,
        // and the socket connected.
        assertNotNull(UserData.getToken(app()));
        User user = UserData.getUser(app());
        assertEquals("drv-sam", user.getId());
        assertEquals("Sam Carter", UserData.getProfileInfo(app()).getDisplayName());
        assertTrue(WebIO.getInstance().connected());
        assertNotNull(home);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndAClientAccountIsNotADriver() {
        MainActivity activity = launch();
        login(activity, DRIVER_EMAIL, "Wrong123");
        idleUntil("the server's message", () -> shows(activity, "Invalid email or password"));

        // The rider's credentials are valid but refused as not a driver: no screen is started and
        // no token is stored.
        login(activity, "riley.rider@example.com", "Rider123");
        idleUntil("Not a Driver", () -> shows(activity, "Not a Driver"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserData.getToken(app()));
    }

    @Test
    public void forgotPasswordReturnsTheEmailAndShowsTheServersAnswer() {
        MainActivity activity = launch();
        activity.findViewById(R.id.forgot).performClick();
        idleUntil("the forgot screen", () -> activity.findViewById(R.id.forget_email) != null);
        EditText email = activity.findViewById(R.id.forget_email);
        // A malformed address is flagged locally, and the forgot form stays up.
        email.setText("sam.driver@");
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.invalid_mail_format), String.valueOf(email.getError()));
        assertNotNull(activity.findViewById(R.id.forget_email));

        email.setText(DRIVER_EMAIL);
        activity.findViewById(R.id.ok).performClick();
        idleUntil("the server's answer", () -> shows(activity, "Password reset instructions have been sent to " + DRIVER_EMAIL));
        // The login button being present again shows the screen went back to sign in.
        assertNotNull(activity.findViewById(R.id.login));

        // an unknown email is refused with the HTTP status text
        activity.findViewById(R.id.forgot).performClick();
        idleUntil("the forgot screen", () -> activity.findViewById(R.id.forget_email) != null);
        ((EditText) activity.findViewById(R.id.forget_email)).setText("nobody@example.com");
        activity.findViewById(R.id.ok).performClick();
        idleUntil("the refusal", () -> shows(activity, "No account found with that email"));
    }

    @Test
    public void newDriverSignsUpInFourStepsAndWaitsForApproval() throws IOException {
        // Camera and storage permissions are granted first so the photo taps open the picker
        // directly.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        activity.findViewById(R.id.sign_up).performClick();
        // Step 1 appears asynchronously, so the test waits for its first field to exist.
        idleUntil("step 1", () -> activity.findViewById(R.id.fname) != null);

        type(activity, R.id.fname, "Robin");
        type(activity, R.id.lname, "Hale");
        type(activity, R.id.mail, "robin.hale@example.com");
        type(activity, R.id.password, "Secret12");
        type(activity, R.id.cm_password, "Secret12");
        activity.findViewById(R.id.profile_pic).performClick();
        // This consumes the picker start recorded by the profile_pic tap.
        pickPhoto(activity, "face");
        next(activity, SignupOneTwoFragment.class);

        type(activity, R.id.address, "5 Main Street");
        type(activity, R.id.city, "Boston");
        type(activity, R.id.state, "MA");
        type(activity, R.id.zip_code, "02108");
        type(activity, R.id.mobile, "7700900123");
        activity.findViewById(R.id.country_code).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The country code tap shows a list dialog, read here as the latest dialog.
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int uk = 0;
        // Items are scanned by their label, and the matching position is then clicked.
        while (!String.valueOf(countries.getAdapter().getItem(uk)).equals("United Kingdom (+44)")) {
            uk++;
        }
        shadowOf(countries).performItemClick(uk);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The chosen country's code replaces the field's text.
        assertEquals("+44", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());
        next(activity, SignupTwoFragment.class);

        type(activity, R.id.et_cab_num, "MA 2201");
        type(activity, R.id.model, "Toyota Sienna");
        type(activity, R.id.color, "Silver");
        // The server record holds a company value different from this typed code, as checked
        // below.
        type(activity, R.id.company, "hb7k2p");
        ((Spinner) activity.findViewById(R.id.vehicle_type)).setSelection(3);
        next(activity, SignupForthFragment.class);

        for (int button : new int[]{R.id.take_photo_driving_license, R.id.take_photo_company_card,
                R.id.take_photo_driving_license1, R.id.take_state}) {
            activity.findViewById(button).performClick();
            // Each document gets its own file, named after its button id, so the server ends up
            // with four separate documents.
            pickPhoto(activity, "document" + button);
        }
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // The last step's button submits the whole sign-up; the approval screen shows it was
        // accepted.
        activity.findViewById(R.id.btn_next).performClick();
        idleUntil("the approval screen", () -> current(activity) instanceof ApprovalFragment);

        JsonObject robin = null;
        // The new account's id is not known, so the stub state's users are searched by email.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : stub("GET", "/stub/state", null)
                .getAsJsonObject("users").entrySet()) {
            if (e.getValue().getAsJsonObject().get("email").getAsString().equals("robin.hale@example.com")) {
                robin = e.getValue().getAsJsonObject();
            }
        }
        assertNotNull(robin);
        // The stored contact number is the chosen +44 code joined directly to the typed mobile
        // number.
        assertEquals("+447700900123", robin.get("contactNumber").getAsString());
        assertEquals(activity.getString(R.string.van), robin.get("driverCar").getAsString());
        assertEquals("co-harbor", robin.get("company").getAsString());
        assertEquals(4, robin.getAsJsonObject("documents").size());
        // The profile picture is stored as a relative uploads path.
        assertTrue(robin.get("profileImageURL").getAsString().startsWith("./uploads/"));

        // back on sign in: refused until approved, then the new driver signs in
        activity.findViewById(R.id.bt_sign_in).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login(activity, "robin.hale@example.com", "Secret12");
        idleUntil("awaiting approval", () -> shows(activity, "Your account is awaiting approval"));
        // The stub backend is asked to approve the account, so the next sign-in succeeds.
        stub("POST", "/stub/request", "{\"type\":\"approve\",\"email\":\"robin.hale@example.com\"}");
        // Each call pops one recorded start; the loop leaves the record empty before signing in.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the picker and crop screens opened above
        }
        signIn("robin.hale@example.com", "Secret12");
        assertEquals("Robin Hale", UserData.getProfileInfo(app()).getDisplayName());
    }

    @Test
    public void signUpStepsFlagTheFirstMissingOrInvalidField() {
        MainActivity activity = launch();
        activity.findViewById(R.id.sign_up).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String required = activity.getString(R.string.error_must_field);

        // The sign_up button doubles as each step's next button, and each tap flags only the first
        // failing field.
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(required, error(activity, R.id.fname));
        type(activity, R.id.fname, "Robin");
        type(activity, R.id.mail, "robin.hale@example");
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(activity.getString(R.string.invalid_mail_format), error(activity, R.id.mail));
        type(activity, R.id.mail, "robin2@example.com");
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(required, error(activity, R.id.password));
        // The five-character "Sec12" gets the length error, while "Secret12" passes and moves the
        // check on to the confirmation.
        type(activity, R.id.password, "Sec12");
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(activity.getString(R.string.error_pass_length), error(activity, R.id.password));
        type(activity, R.id.password, "Secret12");
        type(activity, R.id.cm_password, "Secret13");
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(activity.getString(R.string.error_passwrd_not_match), error(activity, R.id.cm_password));
        type(activity, R.id.cm_password, "Secret12");
        activity.findViewById(R.id.sign_up).performClick();
        // With every field valid, only the missing photo is left, reported as a toast rather than
        // a field error.
        assertEquals(activity.getString(R.string.please_add_photo), ShadowToast.getTextOfLatestToast());

        // an email already registered is refused by the server
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profile_pic).performClick();
        pickPhoto(activity, "face2");
        // With a photo and valid fields, the local checks pass, so the duplicate email is refused
        // by the server.
        type(activity, R.id.mail, DRIVER_EMAIL);
        activity.findViewById(R.id.sign_up).performClick();
        idleUntil("the refusal", () -> shows(activity, "This email is already registered"));

        // steps 1b and 2 ask for every field
        activity.replaceRegisterOneFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(required, error(activity, R.id.address));
        activity.replaceRegisterTwoFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sign_up).performClick();
        assertEquals(required, error(activity, R.id.et_cab_num));
        // A failed check keeps step 2 in the container rather than advancing.
        assertEquals(SignupTwoFragment.class, current(activity).getClass());
    }

    @Test
    public void theShowTogglesOfSignUpGiveTheKeyboardVisiblePasswordText() {
        MainActivity activity = launch();
        activity.findViewById(R.id.sign_up).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each pair is a show toggle and the password field it controls.
        for (int[] toggle : new int[][]{{R.id.hide_pass, R.id.password}, {R.id.cm_hide_pass, R.id.cm_password}}) {
            activity.findViewById(toggle[0]).performClick();
            EditorInfo keyboard = new EditorInfo();
            // onCreateInputConnection fills the EditorInfo with the input type the keyboard would
            // receive.
            activity.findViewById(toggle[1]).onCreateInputConnection(keyboard);
            // Only the class and variation bits are compared, so flags set elsewhere in inputType
            // do not affect the check.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        }
    }

    @Test
    public void aSignUpStepShownWhenTheScreenIsRecreatedStaysShown() {
        grantLocation();
        DataUpdateFlags.persistTutorial(app(), false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        controller.get().findViewById(R.id.sign_up).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreating destroys and rebuilds the activity, and the step shown before it must still
        // be the container's fragment.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current(controller.get()) instanceof SignupOneFragment);
    }

    private static void login(MainActivity activity, String email, String password) {
        type(activity, R.id.mail, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null", so a field without an error fails the
        // comparison instead of throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static android.support.v4.app.Fragment current(MainActivity activity) {
        // The container holds the sign-in form or whichever sign-up step is current.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the step's "next" and waits for the following step. */
    private static void next(MainActivity activity, Class<?> step) {
        View button = activity.findViewById(R.id.sign_up);
        button.performClick();
        idleUntil(step.getSimpleName(), () -> step.isInstance(current(activity)));
    }

    /**
     * Answers the photo picker the screen opened as the device would (the picked file's path), then
     * crops it in CropActivity and hands the crop back to the screen.
     */
    private static void pickPhoto(MainActivity activity, String name) {
        File picked = new File(app().getCacheDir(), name + ".png");
        // A real bitmap is encoded as PNG so the crop screen has an image it can decode.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowActivity shadow = shadowOf(activity);
        // This pops the picker start that the caller's tap recorded.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's answer is a SELECTED_PHOTOS list holding the one picked path.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Receiving the picker result makes the screen start the crop screen with the picked
        // file's path.
        assertEquals(picked.getPath(), crop.intent.getStringExtra("image-path"));
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.crop).performClick();
        // The crop tap must set a result and finish the crop screen.
        assertTrue(cropActivity.isFinishing());
        shadow.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The cropped image comes back under a path different from the picked file's.
        assertFalse(picked.getPath().equals(shadowOf(cropActivity).getResultIntent().getStringExtra("image-path")));
    }
}
