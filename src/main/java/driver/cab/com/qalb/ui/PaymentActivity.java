/*
 * Runs a multi-step form in one container by swapping fragments: a main screen, three data-entry
 * steps and an account detail screen. Entered name, birth date, address and account values live in
 * three static string maps keyed by the KEY_ constants. Steps write them through the save methods
 * and read them back through the getters, which hand out the maps themselves, so every holder sees
 * later changes. Each replace method pushes a back-stack entry, so Back and the toolbar home arrow
 * return to the prior step, while LoadMainPaymentFragment empties both the stack and the maps to
 * start over.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.AccountDetailFragment;
import driver.cab.com.qalb.ui.fragments.PaymentMainFragment;
import driver.cab.com.qalb.ui.fragments.PaymentTwoFragment;
import driver.cab.com.qalb.ui.fragments.paymentThreeFragment;

import java.util.HashMap;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Map keys shared with the fragments: the first four go into paymentOne, the next four into
     * paymentTwo and the last two into paymentThree.
     */
    public static final String KEY_FIRST_NAME = "fn";
    public static final String KEY_LAST_NAME = "ln";
    public static final String KEY_SOCIAL_NUMBER = "lSSSn";
    public static final String KEY_DATE_OF_BIRTH = "db";
    public static final String KEY_STREET_ADDRESS = "sta";
    public static final String KEY_LOCALITY = "lc";
    public static final String KEY_RESION = "re";
    public static final String KEY_POSTAL_CODE = "pos";
    public static final String KEY_ACCOUNT_NUMBER = "ano";
    public static final String KEY_ROUTE_NUMBER = "rno";
    /**
     * Reset to false in onDestroy, together with the three maps, unless the activity is recreated.
     */
    public static boolean isAccountExist = false;
    /**
     * Static, so the values outlive any one activity instance, including a rotation; they are
     * emptied with clear() rather than replaced, so references already handed out by the getters
     * stay valid.
     */
    public static HashMap<String, String> paymentOne = new HashMap<>();
    public static HashMap<String, String> paymentTwo = new HashMap<>();
    public static HashMap<String, String> paymentThree = new HashMap<>();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // The toolbar must be installed first, because the three getSupportActionBar calls below
        // act on the bar it backs.
        this.setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        getSupportActionBar().setTitle("");
        // The arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // After recreation the fragment manager has already restored the screens and their back
        // stack, so the main screen is put in only on a first create.
        if (savedInstanceState != null) {
            return;
        }
        // On a first create the lookup normally finds nothing, so a new main screen is built with
        // the launch intent's extras as its arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PaymentMainFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, PaymentMainFragment.TAG, getIntent().getExtras());
        }
        // Added without addToBackStack, so the main screen is the root and Back from it leaves the
        // activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, PaymentMainFragment.TAG)
                .commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean backTask;
        // The up arrow behaves like Back: it pops one step when the back stack has entries and
        // otherwise finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                backTask = true;
                break;
            default:
                backTask = super.onOptionsItemSelected(item);
        }
        return backTask;
    }

    /**
     * Overwrites the four step-one entries; HashMap accepts null values, so a null argument is
     * stored as null.
     */
    public void savePaymentOne(String firstName, String lastName, String lsssn, String dob) {
        paymentOne.put(KEY_FIRST_NAME, firstName);
        paymentOne.put(KEY_LAST_NAME, lastName);
        paymentOne.put(KEY_SOCIAL_NUMBER, lsssn);
        paymentOne.put(KEY_DATE_OF_BIRTH, dob);
    }

    public void savePaymentTwo(String streetAddress, String locality, String region, String postalCode) {
        paymentTwo.put(KEY_STREET_ADDRESS, streetAddress);
        paymentTwo.put(KEY_LOCALITY, locality);
        paymentTwo.put(KEY_RESION, region);
        paymentTwo.put(KEY_POSTAL_CODE, postalCode);
    }

    /**
     * The route number comes first and the account number second; e.g. savePaymentThree("R1",
     * "A1") stores A1 under KEY_ACCOUNT_NUMBER and R1 under KEY_ROUTE_NUMBER.
     */
    public void savePaymentThree(String routeNo, String accNo) {
        paymentThree.put(KEY_ACCOUNT_NUMBER, accNo);
        paymentThree.put(KEY_ROUTE_NUMBER, routeNo);
    }

    /**
     * Returns the live static map, not a copy, so a caller's writes land in shared state.
     */
    public HashMap<String, String> getPaymentOneData() {
        return paymentOne;
    }

    public HashMap<String, String> getPaymentTwoData() {
        return paymentTwo;
    }

    public HashMap<String, String> getPaymentThreeData() {
        return paymentThree;
    }

    /**
     * Reuses a fragment already found by tag, else builds one; Fragment.instantiate reads the tag
     * as a class name, which holds because PaymentOneFragment.TAG is its class name. The
     * back-stack entry lets Back return to the screen this replaced.
     */
    public void replacePaymentOneFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PaymentOneFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, PaymentOneFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, PaymentOneFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as the other replace methods; instantiate treats AccountDetailFragment.TAG as
     * the name of the class to create.
     */
    public void replacePaymentDetailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AccountDetailFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, AccountDetailFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, AccountDetailFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    public void replacePaymentTwoFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PaymentTwoFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, PaymentTwoFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, PaymentTwoFragment.TAG)
                .addToBackStack(null)
                .commit();

    }
    public void replacePaymentThreeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(paymentThreeFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, paymentThreeFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, paymentThreeFragment.TAG)
                .addToBackStack(null)
                .commit();

    }
    /**
     * Restarts the flow: pops every back-stack entry and runs the pops at once, so the tag lookup
     * below sees the state they leave; then drops all entered data and puts the main screen back
     * as a root with no back-stack entry.
     */
    public void LoadMainPaymentFragment() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().executePendingTransactions();
        paymentOne.clear();
        paymentTwo.clear();
        paymentThree.clear();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PaymentMainFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, PaymentMainFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, PaymentMainFragment.TAG)
                .commit();

    }

    /**
     * Unlike LoadMainPaymentFragment, this keeps the entered data and adds a back-stack entry, so
     * Back leaves the main screen for the step shown before it.
     */
    public void replacePaymentMainPaymentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PaymentMainFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, PaymentMainFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, PaymentMainFragment.TAG)
                .addToBackStack(null)
                .commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy but a recreation, so all entered data and the account flag are
        // dropped with the activity.
        if (!isChangingConfigurations()) {
            isAccountExist=false;
            paymentOne.clear();
            paymentTwo.clear();
            paymentThree.clear();
        }
    }
}
