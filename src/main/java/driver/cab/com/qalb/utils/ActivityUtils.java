/*
 * Static helpers that build Intents with fixed extra keys and open the app's screens, payment flow
 * and dialogs. Receiving screens must read the same keys, such as "data1", "jobId" and "TYE".
 * Overloads that take a Fragment or an Activity use startActivityForResult, so the result comes
 * back to that caller's onActivityResult under the request code given. The Context overloads only
 * start the screen.
 */
package driver.cab.com.qalb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.braintreepayments.api.dropin.DropInRequest;

import driver.cab.com.qalb.DriverPaymentHandler;
import driver.cab.com.qalb.MapClasses.MapActivity;
import driver.cab.com.qalb.TripDetailActivity;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.dialog.AddTollFragment;
import driver.cab.com.qalb.ui.ChangePasswordActivity;
import driver.cab.com.qalb.ui.CompanyDriverOnWayActivity;
import driver.cab.com.qalb.ui.CompanyPaymentActivity;
import driver.cab.com.qalb.ui.CompanySignatureActivity;
import driver.cab.com.qalb.ui.DailyEarningActivity;
import driver.cab.com.qalb.ui.DeliverDetailActivity;
import driver.cab.com.qalb.ui.DeliveryPictureActivity;
import driver.cab.com.qalb.ui.DriverOnWayActivity;
import driver.cab.com.qalb.ui.DriverQrCodeActivity;
import driver.cab.com.qalb.ui.EarningMainActivity;
import driver.cab.com.qalb.ui.GoToStoreActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.NewMainActivity;
import driver.cab.com.qalb.ui.NormalPaymentActivity;
import driver.cab.com.qalb.ui.ReciptActivity;
import driver.cab.com.qalb.ui.fragments.UpFrontPayment;

public class ActivityUtils {

    /**
     * The result reaches the fragment's onActivityResult under MapActivity.REQUEST_MAP_CODE;
     * "ddes" tells the map whether a destination is being picked.
     */
    public static void startPickLocation(Fragment mContext, boolean isDestination) {
        Intent intent = new Intent(mContext.getContext(), MapActivity.class);
        intent.putExtra("ddes", isDestination);
        mContext.startActivityForResult(intent, MapActivity.REQUEST_MAP_CODE);
    }

    /**
     * Same screen as startPickLocation, but REQUEST_MAP_CODE_CURRENT lets the caller tell this
     * result apart from a normal pick.
     */
    public static void startCrrentLocation(Fragment mContext, boolean isDestination) {
        Intent intent = new Intent(mContext.getContext(), MapActivity.class);
        intent.putExtra("ddes", isDestination);
        mContext.startActivityForResult(intent, MapActivity.REQUEST_MAP_CODE_CURRENT);
    }

    /**
     * Activity version: the result goes to the activity's onActivityResult, not to a fragment's.
     */
    public static void startCrrentLocation(Activity mContext, boolean isDestination) {
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("ddes", isDestination);
        mContext.startActivityForResult(intent, MapActivity.REQUEST_MAP_CODE_CURRENT);
    }

    public static void startGoToStore(Context mContext) {
        Intent intent = new Intent(mContext, GoToStoreActivity.class);
        mContext.startActivity(intent);
    }

    public static void startChangePasswordActivity(Context mContext) {
        Intent intent = new Intent(mContext, ChangePasswordActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * With clearTop, an existing MainScreenActivity in the task is brought forward and the
     * activities above it are finished.
     */
    public static void startMainScreen(Context mContext, boolean clearTop) {
        Intent intent = new Intent(mContext, MainScreenActivity.class);
        if (clearTop)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    public static void startNewMainScreen(Context mContext) {
        Intent intent = new Intent(mContext, NewMainActivity.class);
        mContext.startActivity(intent);
    }

    public static void startDriverQrCode(Context mContext) {
        Intent intent = new Intent(mContext, DriverQrCodeActivity.class);
        mContext.startActivity(intent);
    }

    public static void startDeliveryPicture(Context mContext, String id) {

        Intent intent = new Intent(mContext, DeliveryPictureActivity.class);
        intent.putExtra("deliveryID", id);
        mContext.startActivity(intent);

    }


    /**
     * The Delivery object is attached only when non-null, so the receiver must handle a missing
     * "deliveryDetailId" extra.
     */
    public static void startDeliveryDetail(Context mContext, String id, Delivery delivery) {

        Intent intent = new Intent(mContext, DeliverDetailActivity.class);
        intent.putExtra("data1", id);
        if (delivery != null)
            intent.putExtra("deliveryDetailId", delivery);
        mContext.startActivity(intent);

    }

    public static void startDriverOnWayScreen(Context mContext, String jobId) {

        Intent intent = new Intent(mContext, DriverOnWayActivity.class);
        intent.putExtra("jobId", jobId);
        mContext.startActivity(intent);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as a
     * service or the application context.
     */
    public static void startDriverOnWayScreenWithFlag(Context mContext, String jobId) {

        Intent intent = new Intent(mContext, DriverOnWayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jobId", jobId);
        mContext.startActivity(intent);

    }

    /**
     * The job type travels under the key "TYE", which CompanyDriverOnWayActivity must read by that
     * exact name.
     */
    public static void startCompanyDriverOnWayScreen(Context mContext, String jobId, String jobType) {

        Intent intent = new Intent(mContext, CompanyDriverOnWayActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("TYE", jobType);
        mContext.startActivity(intent);

    }

    public static void startCompanyDriverOnWayScreenWithFlag(Context mContext, String jobId, String jobType) {

        Intent intent = new Intent(mContext, CompanyDriverOnWayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jobId", jobId);
        intent.putExtra("TYE", jobType);
        mContext.startActivity(intent);

    }

    /**
     * Opens ReciptActivity in a new task. The value named currency is stored under "totalfare" and
     * the job id under "data1".
     */
    public static void startFeedBackActivity(Context mContext, String jobId, String paymentType, String currency, String phone, String jobType) {

        Intent intent = new Intent(mContext, ReciptActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paymenttype", paymentType);
        intent.putExtra("data1", jobId);
        intent.putExtra("totalfare", currency);
        intent.putExtra("customernumber", phone);
        intent.putExtra("keyjobtype", jobType);
        mContext.startActivity(intent);

    }

    /**
     * Despite the name, this opens NormalPaymentActivity with the job id under "data1".
     */
    public static void startReceiptActivity(Context mContext, String jobId) {

        Intent intent = new Intent(mContext, NormalPaymentActivity.class);
        intent.putExtra("data1", jobId);
        mContext.startActivity(intent);

    }

    public static void startCompanyReceiptActivity(Context mContext, String jobId, String jobType) {
        Intent intent = new Intent(mContext, CompanyPaymentActivity.class);

        intent.putExtra("data1", jobId);
        intent.putExtra("TYE", jobType);
        mContext.startActivity(intent);
    }

    public static void startCompanySignatureActivity(Context mContext, String jobId) {
        Intent intent = new Intent(mContext, CompanySignatureActivity.class);

        intent.putExtra("data1", jobId);

        mContext.startActivity(intent);
    }

    public static void startMainEarningsActivity(Context mContext) {
        Intent intent = new Intent(mContext, EarningMainActivity.class);
        mContext.startActivity(intent);
    }

    public static void startDailyEarningsActivity(Context mContext, String date) {
        Intent intent = new Intent(mContext, DailyEarningActivity.class);
        intent.putExtra("data1", date);
        mContext.startActivity(intent);
    }

    /**
     * email may be null; a null extra is stored as null, so the receiver cannot tell it apart from
     * an absent key.
     */
    public static void startTripDetailActivity(Context mContext, String id, @Nullable String email) {
        Intent intent = new Intent(mContext, TripDetailActivity.class);
        intent.putExtra("data1", id);
        intent.putExtra("email", email);
        mContext.startActivity(intent);
    }

    /**
     * Opens the Braintree Drop-in UI with the client token. When currency is given, it is shown as
     * the amount with a "$" prefix, so "12.50" becomes "$12.50". The result returns under
     * DriverPaymentHandler.REQUEST_CODE.
     */
    public static void startBrainTree(Activity context, String client, String currency, String payText) {
        DropInRequest dropInRequest = new DropInRequest().clientToken(client);
        if (currency != null)
            dropInRequest.amount("$" + currency);
        context.startActivityForResult(dropInRequest.getIntent(context), DriverPaymentHandler.REQUEST_CODE);
    }

    /**
     * Fragment version of the same call; the Drop-in result returns to this fragment rather than
     * to its activity.
     */
    public static void startBrainTree(Fragment context, String client, String currency, String payText) {
        DropInRequest dropInRequest = new DropInRequest().clientToken(client);
        if (currency != null)
            dropInRequest.amount("$" + currency);
        context.startActivityForResult(dropInRequest.getIntent(context.getContext()), DriverPaymentHandler.REQUEST_CODE);
    }

    /**
     * The caller chooses the request code, so a fragment can run more than one payment flow and
     * tell their results apart.
     */
    public static void startBrainTree(Fragment context, String client, String currency, String payText, int CODE) {
        DropInRequest dropInRequest = new DropInRequest().clientToken(client);
        if (currency != null)
            dropInRequest.amount("$" + currency);
        context.startActivityForResult(dropInRequest.getIntent(context.getContext()), CODE);
    }

    /**
     * Shows the toll dialog, which cannot be dismissed by back or an outside tap. The fragment is
     * set as its target under AddTollFragment.REQUEST_CODE, and the job type is passed as
     * "jobtypetoll".
     */
    public static void startAddToll(Fragment context, FragmentManager fragmentManager,String jobtype) {
        AddTollFragment dialogFragment = new AddTollFragment();
        dialogFragment.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString("jobtypetoll",jobtype);
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(context, AddTollFragment.REQUEST_CODE);
        dialogFragment.show(fragmentManager, AddTollFragment.TAG);
    }


    /**
     * Same extras as startUpFare, but the fragment receives the outcome under
     * UpFrontPayment.REQUEST_RESULT.
     */
    public static void startUpFareResult(Fragment fragment, String toll, boolean isJob, String jobId) {
        Intent intent = new Intent(fragment.getContext(), UpFrontPayment.class);
        intent.putExtra(UpFrontPayment.TOLL_FEE, toll);

        intent.putExtra(UpFrontPayment.IS_FEED_BACK, isJob);
        intent.putExtra(UpFrontPayment.JOB_ID, jobId);

        fragment.startActivityForResult(intent, UpFrontPayment.REQUEST_RESULT);
    }

    /**
     * Starts the screen without asking for a result, so nothing comes back to the caller.
     */
    public static void startUpFare(Context mContext, String toll, boolean isJob, String jobId) {
        Intent intent = new Intent(mContext, UpFrontPayment.class);
        intent.putExtra(UpFrontPayment.TOLL_FEE, toll);

        intent.putExtra(UpFrontPayment.IS_FEED_BACK, isJob);
        intent.putExtra(UpFrontPayment.JOB_ID, jobId);

        mContext.startActivity(intent);
    }
}
