/*
 * Robolectric tests of the driver's payments screen: a three-step bank account flow and its
 * validation, a card added through the Braintree drop-in, and the kept state when the screen is
 * recreated. openPayments reaches PaymentActivity from the home drawer and waits until
 * findMerchantDriver's answer enables the bank row. screen reports which fragment holds
 * R.id.container, which is how each step is identified. Card tests preset a DropInResult, wait for
 * the drop-in intent, run that activity and hand its result back by hand. Assertions read the
 * screens, the stored profile and the server's user record. Entered bank values live in the static
 * PaymentActivity.paymentOne, which outlasts any one instance.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.ui.PaymentOneFragment;
import driver.cab.com.qalb.ui.fragments.AccountDetailFragment;
import driver.cab.com.qalb.ui.fragments.PaymentMainFragment;
import driver.cab.com.qalb.ui.fragments.PaymentTwoFragment;
import driver.cab.com.qalb.ui.fragments.paymentThreeFragment;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.SettingsTest.tapDrawerRow;
import static driver.cab.com.qalb.SettingsTest.type;
import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PaymentsTest {

    @After
    public void idleMainLooper() {
        // Drains posted work after every test so that leftover callbacks do not run during the
        // next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object screen(PaymentActivity payment) {
        return payment.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The short idle lets fragment transactions and posted callbacks from the click settle
        // before the next step.
        idleFor(30);
    }

    /** Drawer "Payments" → the payments screen, once findMerchantDriver has answered. */
    private static PaymentActivity openPayments() {
        MainScreenActivity home = home();
        tapDrawerRow(home, home.getString(R.string.payments));
        PaymentActivity payment = next(home, PaymentActivity.class);
        idleUntil("findMerchantDriver", () -> payment.findViewById(R.id.bank_account).isEnabled());
        // The bank row enables on the answer, and the extra idle lets the rest of that response's
        // handling finish.
        idleFor(150);
        return payment;
    }

    /** The date picker the birth-date field opens: a date, then a time, as the driver picks them. */
    private static void pickBirthDate(PaymentActivity payment) {
        tap(payment, R.id.date_of_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March. The field later reads 1990-03-05.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(30);
    }

    @Test
    public void bankAccountIsAddedInThreeStepsThenShownMaskedAndUpdated() {
        PaymentActivity payment = openPayments();
        // An empty account number means no bank account is stored yet.
        assertEquals("", text(payment, R.id.account_number));
        tap(payment, R.id.bank_account);
        type(payment, R.id.et_first_name, "Sam");
        type(payment, R.id.et_last_name, "Carter");
        type(payment, R.id.social_number, "123456789");
        pickBirthDate(payment);
        assertEquals("1990-03-05", text(payment, R.id.date_of_birth));
        tap(payment, R.id.btn_next);
        type(payment, R.id.street_address, "12 West 44th Street");
        type(payment, R.id.locality, "New York");
        type(payment, R.id.region, "NY");
        type(payment, R.id.postal_code, "10036");
        tap(payment, R.id.btn_next);
        type(payment, R.id.routing_number, "021000021");
        type(payment, R.id.account_number, "000123456789");
        type(payment, R.id.cm_account_number, "000123456789");
        tap(payment, R.id.btn_next);

        // After the third step the flow returns to the main fragment, which shows only the last
        // four digits.
        idleUntil("the main screen with the account", () -> screen(payment) instanceof PaymentMainFragment
                && "6789".equals(text(payment, R.id.account_number)));
        assertTrue(UserData.getProfileInfo(app()).getIsBank());
        // The server stores the account as its last four digits, which is the value checked here.
        JsonObject account = serverUser().getAsJsonObject("merchantAccount");
        assertEquals("1990-03-05", account.getAsJsonObject("individual").get("dateOfBirth").getAsString());
        assertEquals("6789", account.getAsJsonObject("funding").get("accountNumberLast4").getAsString());

        // existing account: details, edit, the steps prefilled, update
        tap(payment, R.id.bank_account);
        // With an account stored, the bank row opens the details fragment instead of step one. The
        // number is masked as six x's followed by its last four digits.
        assertTrue(screen(payment) instanceof AccountDetailFragment);
        assertEquals("Sam", text(payment, R.id.tv_first_name));
        assertEquals("xxxxxx6789", text(payment, R.id.account_number));
        tap(payment, R.id.edit);
        assertEquals("Carter", text(payment, R.id.et_last_name));
        tap(payment, R.id.btn_next);
        type(payment, R.id.locality, "Brooklyn");
        tap(payment, R.id.btn_next);
        assertEquals("021000021", text(payment, R.id.routing_number));
        // The account number comes prefilled, but the confirm field must be retyped to match it.
        type(payment, R.id.cm_account_number, text(payment, R.id.account_number));
        tap(payment, R.id.btn_next);

        // The update is checked on the server's record, and the last four digits must remain
        // unchanged.
        idleUntil("the update", () -> screen(payment) instanceof PaymentMainFragment
                && "Brooklyn".equals(serverUser().getAsJsonObject("merchantAccount").getAsJsonObject("individual")
                .getAsJsonObject("address").get("locality").getAsString()));
        assertEquals("6789", serverUser().getAsJsonObject("merchantAccount").getAsJsonObject("funding")
                .get("accountNumberLast4").getAsString());
    }

    @Test
    public void bankStepsRequireEveryFieldAndTheSameAccountNumberTwice() {
        PaymentActivity payment = openPayments();
        tap(payment, R.id.bank_account);
        // An earlier test may have stored an account, so edit is used to reach step one either
        // way.
        if (screen(payment) instanceof AccountDetailFragment) {
            tap(payment, R.id.edit);
        }
        assertTrue(screen(payment) instanceof PaymentOneFragment);
        String required = payment.getString(R.string.error_must_field);
        // Each step's fields are cleared, then Next is tapped once per field. Each tap must flag
        // the next empty field in order, which the test then fills. The array order therefore has
        // to match the order in which the form validates.
        int[][] steps = {{R.id.et_first_name, R.id.et_last_name, R.id.date_of_birth, R.id.social_number},
                {R.id.street_address, R.id.locality, R.id.region, R.id.postal_code}};
        for (int[] step : steps) {
            for (int id : step) {
                ((TextView) payment.findViewById(id)).setText("");
            }
            for (int id : step) {
                tap(payment, R.id.btn_next);
                TextView field = payment.findViewById(id);
                assertEquals(required, String.valueOf(field.getError()));
                // The birth date needs a date-shaped value, while the other fields accept "1".
                field.setText(id == R.id.date_of_birth ? "1990-03-05" : "1");
            }
            tap(payment, R.id.btn_next);
        }
        EditText routing = payment.findViewById(R.id.routing_number);
        EditText account = payment.findViewById(R.id.account_number);
        routing.setText("");
        account.setText("");
        // On the third step the routing number is checked first, then the account number, then
        // whether the two account numbers match.
        tap(payment, R.id.btn_next);
        assertEquals(required, String.valueOf(routing.getError()));
        routing.setText("021000021");
        tap(payment, R.id.btn_next);
        assertEquals(required, String.valueOf(account.getError()));
        account.setText("000123456789");
        type(payment, R.id.cm_account_number, "000123456788");
        tap(payment, R.id.btn_next);
        assertEquals(payment.getString(R.string.account_number_not_same),
                String.valueOf(((EditText) payment.findViewById(R.id.cm_account_number)).getError()));
        // After the mismatch the flow stays on step three.
        idleFor(300);
        assertTrue(screen(payment) instanceof paymentThreeFragment);
    }

    @Test
    public void cardIsAddedOnlyWhenTheDropInReturnsAPaymentMethod() {
        PaymentActivity payment = openPayments();
        tap(payment, R.id.credit_card);
        Intent dropIn = nextDropIn(payment);
        answer(payment, dropIn);
        // With no result preset, the drop-in comes back cancelled, its message shows, and the
        // server stores no card.
        idleUntil("the cancel message", () -> shows(payment, "Cancelled by user!"));
        assertFalse(serverUser().get("isCard").getAsBoolean());
        addRefusedCard(payment);
        assertFalse(UserData.getProfileInfo(app()).getIsCard());

        // The valid nonce is preset only after the refused attempt, so the next drop-in returns
        // it.
        DropInActivity.setNextResultForTest(new DropInResult()
                .paymentMethodNonce(new PaymentMethodNonce("fake-valid-nonce-4242", "ending in 4242")));
        idleFor(150);
        tap(payment, R.id.credit_card);
        answer(payment, nextDropIn(payment));
        idleUntil("the stored card", () -> UserData.getProfileInfo(app()).getIsCard());
        assertTrue(serverUser().get("isCard").getAsBoolean());

        // A fresh instance reads the stored card and shows its description in the card row.
        PaymentActivity again = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idleUntil("the card row", () -> "Card ending in 4242".equals(text(again, R.id.credit_card_number)));
        // with a card stored the drop-in opens too, and the server's answer to its card is shown
        addRefusedCard(again);
    }

    @Test
    public void aBankStepKeepsItsScreenAndTheEnteredStepsWhenTheScreenTurns() {
        home();
        ActivityController<PaymentActivity> turning = Robolectric.buildActivity(PaymentActivity.class).setup();
        PaymentActivity payment = turning.get();
        idleUntil("findMerchantDriver", () -> payment.findViewById(R.id.bank_account).isEnabled());
        tap(payment, R.id.bank_account);
        if (screen(payment) instanceof AccountDetailFragment) {
            tap(payment, R.id.edit);
        }
        type(payment, R.id.et_first_name, "Robin");
        type(payment, R.id.et_last_name, "Hale");
        type(payment, R.id.social_number, "123456789");
        ((TextView) payment.findViewById(R.id.date_of_birth)).setText("1990-03-05");
        tap(payment, R.id.btn_next);
        // recreate() rebuilds the activity as a configuration change does. Step two must come
        // back, and the first name must still sit in the static paymentOne.
        turning.recreate();
        idleFor(30);
        assertTrue(screen(turning.get()) instanceof PaymentTwoFragment);
        assertEquals("Robin", PaymentActivity.paymentOne.get(PaymentActivity.KEY_FIRST_NAME));
        turning.pause().stop().destroy();   // closed: the shared steps are cleared for the next test
    }

    /** A card the drop-in hands back that the server refuses (no nonce); its message shows. */
    private static void addRefusedCard(PaymentActivity payment) {
        idleFor(150);
        // An empty nonce makes the server refuse the card with its no-method message.
        DropInActivity.setNextResultForTest(new DropInResult()
                .paymentMethodNonce(new PaymentMethodNonce("", "ending in none")));
        tap(payment, R.id.credit_card);
        answer(payment, nextDropIn(payment));
        idleUntil("the refusal", () -> shows(payment, "No payment method was given"));
    }

    private static Intent nextDropIn(PaymentActivity payment) {
        // A one-element array lets the lambda keep the intent it found. Each poll takes one
        // started entry, so started screens that are not the drop-in are skipped and dropped.
        Intent[] started = new Intent[1];
        idleUntil("the drop-in", () -> {
            ShadowActivity.IntentForResult next = shadowOf(payment).getNextStartedActivityForResult();
            // The null check on the component skips implicit intents, which have no class name to
            // compare.
            return next != null && (started[0] = next.intent).getComponent() != null
                    && DropInActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
        return started[0];
    }

    /** Runs the drop-in stand-in and hands its result back. */
    private static void answer(PaymentActivity payment, Intent dropInIntent) {
        DropInActivity dropIn = Robolectric.buildActivity(DropInActivity.class, dropInIntent).setup().get();
        // The result code and intent are read from the finished drop-in and passed back by hand,
        // because Robolectric does not route results between activities.
        shadowOf(payment).receiveResult(dropInIntent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
        idleFor(30);
    }
}
