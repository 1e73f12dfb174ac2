/*
 * Entry screen for drivers. A first-run device is sent to the tutorial and a signed-in driver to
 * home; anyone else gets sign-in and a multi-step sign-up, shown as fragments swapped in
 * R.id.container. Sign-up fragments call back into this activity to move to the next step and to
 * store what the driver entered. That data builds up in three maps held here until it is read
 * through the getters. Sign-up steps are pushed on the back stack so Back returns to the previous
 * step, while going to sign-in or approval empties the stack first.
 */
package driver.cab.com.qalb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import driver.cab.com.qalb.ui.fragments.ApprovalFragment;
import driver.cab.com.qalb.ui.fragments.SigninFragment;
import driver.cab.com.qalb.ui.fragments.SignupForthFragment;
import driver.cab.com.qalb.ui.fragments.SignupOneFragment;
import driver.cab.com.qalb.ui.fragments.SignupOneTwoFragment;
import driver.cab.com.qalb.ui.fragments.SignupTwoFragment;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.viewPagerPackge.TutsActivity;

import java.io.File;
import java.util.HashMap;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Keys for text fields stored in signupOneData; every sign-up text value, including the
	 * vehicle fields below, lands in that one map.
	 */
	public static final String KEY_NAME = "fn";
	public static final String KEY_LAST_NAME = "ln";
	public static final String KEY_MAIL = "mail";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PASSWORD = "pass";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_CITY = "city";
	public static final String KEY_STATE = "state";
	public static final String KEY_ZIP_CODE = "zipCode";
	public static final String KEY_COUNTRY_CODE = "country_code";

	public static final String KEY_MODEL = "model";
	public static final String KEY_COLOR = "color";
	public static final String KEY_COMPANY = "company";
	public static final String KEY_REGISTRATION = "registration";
	public static final String KEY_CAB = "cabtype";

	/**
	 * Key for the profile picture file, the only entry signupTwoData receives.
	 */
	public static final String KEY_PROFILE_PIC = "ProfilePic";

	/**
	 * Keys for the document image files that saveDatSignup4 places in signupThreeData.
	 */
	public static final String KEY_REGISTRATION_PIC = "CarRegPic";
	public static final String KEY_INFO = "PersonalIncPic";
	public static final String KEY_LINCE_PIC = "LicPic";
	public static final String KEY_PSI_CARD = "CompCardPic";
	public static final String KEY_STATE_CARD = "statecardPic";
	public static final String KEY_COMPANY_CARD = "CompCardPic";
	public String imagePath = "";
	private int detectButtonPressed;
	private boolean askedLocation;
	/**
	 * Text from every sign-up step; a later call with the same key overwrites the earlier value,
	 * and LoadSignInFragment clears all three maps.
	 */
	private HashMap<String, String> signupOneData = new HashMap<>();
	private HashMap<String, File> signupTwoData = new HashMap<>();
	private HashMap<String, File> signupThreeData = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// A new device sees the tutorial first (its "get started" leads on); a driver still signed
		// in (a stored token) opens on home; otherwise this is the sign-in screen.
		if ( DataUpdateFlags.isNeedShowTutorial( this ) || UserData.getToken( this ) != null ) {
			if ( DataUpdateFlags.isNeedShowTutorial( this ) ) {
				startActivity( new Intent( this, TutsActivity.class ) );
			} else {
				ActivityUtils.startMainScreen( this, false );
			}
			// finish() removes this screen so Back from the tutorial or home does not return to
			// it; the return skips layout and fragment setup.
			finish();
			return;
		}
		setContentView( R.layout.activity_main );
		// A recreated activity keeps the screen its fragment manager restored.
		if ( savedInstanceState != null ) {
			return;
		}
		initializer();
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			case R.id.login:
				LoadSignInFragment();
				break;

			case R.id.sign_up:
				LoadRegisterFragment();
				break;

		}
	}

	/**
	 * Shows sign-in as the first screen without a back-stack entry, reusing a fragment already
	 * attached under its tag.
	 */
	private void initializer() {
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SigninFragment.TAG );

		if ( fragment == null ) {
			// Fragment.instantiate treats the tag as a class name, so each TAG used this way must
			// be the fragment's fully qualified class name; the activity's intent extras become
			// its arguments.
			fragment = Fragment.instantiate( this, SigninFragment.TAG,
					getIntent().getExtras() );
		}
		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SigninFragment.TAG )
				.commit();
	}

	/**
	 * Shows the approval screen after popping with null and POP_BACK_STACK_INCLUSIVE, which
	 * removes every sign-up step so Back cannot reach the forms.
	 */
	public void LoadApprovalFragment() {
		getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// popBackStack only queues the pop; running pending transactions completes it now, so the
		// tag lookup below sees the stack already emptied.
		getSupportFragmentManager().executePendingTransactions();

		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag(ApprovalFragment.TAG);

		if (fragment == null) {
			fragment = Fragment.instantiate(this, ApprovalFragment.TAG,
					getIntent().getExtras());
		}
		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, ApprovalFragment.TAG).commit();
	}

	/**
	 * Returns to sign-in from anywhere in sign-up, dropping the back stack and all entered sign-up
	 * data so a new attempt starts empty.
	 */
	public void LoadSignInFragment() {
		getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().executePendingTransactions();

		signupOneData.clear();
		signupTwoData.clear();
		signupThreeData.clear();
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SigninFragment.TAG );
		if ( fragment == null ) {
			fragment = Fragment.instantiate( this, SigninFragment.TAG,
					getIntent().getExtras() );
		}
		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SigninFragment.TAG )
				.commit();
	}

	/**
	 * Starts sign-up at its first step; addToBackStack(null) lets Back return to sign-in.
	 */
	private void LoadRegisterFragment() {
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SignupOneFragment.TAG );

		if ( fragment == null ) {
			fragment = Fragment.instantiate( this, SignupOneFragment.TAG,
					getIntent().getExtras() );
		}

		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SignupOneFragment.TAG )
				.addToBackStack( null ).commit();

	}

	/**
	 * Each replaceRegister method shows its step with a back-stack entry, so Back reverts to the
	 * step that called it; an instance already found by tag is reused with its state.
	 */
	public void replaceRegisterOneFragment() {
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SignupOneTwoFragment.TAG );

		if ( fragment == null ) {
			fragment = Fragment.instantiate( this, SignupOneTwoFragment.TAG,
					getIntent().getExtras() );
		}

		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SignupOneTwoFragment.TAG )
				.addToBackStack( null ).commit();
	}

	public void replaceRegisterTwoFragment() {
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SignupTwoFragment.TAG );

		if ( fragment == null ) {
			fragment = Fragment.instantiate( this, SignupTwoFragment.TAG,
					getIntent().getExtras() );
		}

		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SignupTwoFragment.TAG )
				.addToBackStack( null ).commit();
	}

	public void replaceRegisterForthFragment() {
		Fragment fragment = this.getSupportFragmentManager()
				.findFragmentByTag( SignupForthFragment.TAG );

		if ( fragment == null ) {
			fragment = Fragment.instantiate( this, SignupForthFragment.TAG,
					getIntent().getExtras() );
		}

		getSupportFragmentManager().beginTransaction()
				.replace( R.id.container, fragment, SignupForthFragment.TAG )
				.addToBackStack( null ).commit();
	}

	/**
	 * Save Data of Sign up one
	 */

	public void saveDataSignUp1(String name, String lastname, String email,
	                            String password, String profilePic) {
		// Stores the first step's text and passes the profile picture path to saveDatSignup3, so
		// profilePic must not be null: new File(null) throws NullPointerException.
		signupOneData.put( KEY_NAME, name );
		signupOneData.put( KEY_PASSWORD, password );
		signupOneData.put( KEY_LAST_NAME, lastname );
		signupOneData.put( KEY_MAIL, email );
		saveDatSignup3( profilePic );
	}

	public void saveDataSignUp11(String address, String city, String state,
	                             String zipCode, String contect, String countryCode) {
		// Address and contact fields join the first step's data in the same map; contect is stored
		// under KEY_PHONE.
		signupOneData.put( KEY_ADDRESS, address );
		signupOneData.put( KEY_CITY, city );
		signupOneData.put( KEY_STATE, state );
		signupOneData.put( KEY_ZIP_CODE, zipCode );
		signupOneData.put( KEY_PHONE, contect );
		signupOneData.put( KEY_COUNTRY_CODE, countryCode );
	}

	public void saveDataSignUp2(String model, String color, String company,
	                            String cabNumber, String cabType) {
		// Vehicle details also go into signupOneData; cabNumber is stored under KEY_REGISTRATION.
		signupOneData.put( KEY_MODEL, model );
		signupOneData.put( KEY_COLOR, color );
		signupOneData.put( KEY_COMPANY, company );
		signupOneData.put( KEY_REGISTRATION, cabNumber );
		signupOneData.put( KEY_CAB, cabType );

	}

	public void saveDatSignup3(String pro_Pic) {
		System.out.println( pro_Pic + "----" );
		// Wraps the path in a File without checking that it exists; a later call replaces the
		// stored picture.
		File profPic = new File( pro_Pic );
		signupTwoData.put( KEY_PROFILE_PIC, profPic );

	}

	/**
	 * compCard is optional and its key stays absent when it is null. The other four paths must be
	 * non-null, since new File(null) throws NullPointerException. psiCard is stored under
	 * KEY_STATE_CARD.
	 */
	public void saveDatSignup4(String carReg, String persInc, String lince,
	                           String compCard, String psiCard) {
		System.out.println( carReg + "----" );
		System.out.println( persInc + "----" );
		System.out.println( lince + "----" );
		System.out.println( compCard + "----" );
		System.out.println( psiCard + "----" );
		File carRegPic = new File( carReg );
		File infoPic = new File( persInc );
		File linceCard = new File( lince );
		if ( compCard != null ) {
			File companyCard = new File( compCard );
			signupThreeData.put( KEY_COMPANY_CARD, companyCard );
		}
		File psiPic = new File( psiCard );
		signupThreeData.put( KEY_REGISTRATION_PIC, carRegPic );
		signupThreeData.put( KEY_INFO, infoPic );
		signupThreeData.put( KEY_LINCE_PIC, linceCard );
		signupThreeData.put( KEY_STATE_CARD, psiPic );

	}

	/**
	 * The getters hand out the live maps, not copies, so callers see later saves and clears, and
	 * any change they make alters this activity's data.
	 */
	public HashMap<String, String> getSignupOneData() {
		return signupOneData;
	}

	public HashMap<String, File> getSignupTwoData() {
		return signupTwoData;
	}

	public HashMap<String, File> getSignupThreeData() {
		return signupThreeData;
	}

	@Override
	public void onBackPressed() {
		// Default handling pops the top sign-up step if one is on the back stack, otherwise it
		// finishes the activity.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked once per screen: the prompt itself pauses and resumes it, so a denial is not asked again.
		if ( !askedLocation && ( ActivityCompat.checkSelfPermission( this, ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission( this, ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) ) {
			askedLocation = true;
			// Request code 123 identifies this request in the permission result callback.
			ActivityCompat
					.requestPermissions(
							this,
							new String[]{
									ACCESS_FINE_LOCATION,
									ACCESS_COARSE_LOCATION}, 123 );
		}
	}

}
