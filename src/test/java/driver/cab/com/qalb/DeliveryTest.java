/*
 * Tests the driver's deliveries. This covers the notification that leads to the list and the
 * detail, the detail screen's action button through arrive, pick up and drop off, cancelling,
 * support disputes, and proof pictures with their receipt. Screens are built through open so close
 * can destroy them, and online also starts GPSService for tests that need server pushes. Server
 * state is read back from /stub/state through delivery, and pushes are triggered by POSTs to
 * /stub/request. The last tests build adapter rows directly, with no screen or server.
 */
package driver.cab.com.qalb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.qalb.adapter.MyHangingAdapter;
import driver.cab.com.qalb.communication.models.Deliveries;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CancelDelvery;
import driver.cab.com.qalb.ui.DeliverDetailActivity;
import driver.cab.com.qalb.ui.DeliveryHistoryActivity;
import driver.cab.com.qalb.ui.DeliveryPictureActivity;
import driver.cab.com.qalb.ui.deliverycode.DeliveryHangingAdapterTwo;
import driver.cab.com.qalb.ui.deliverycode.MyAcceptedHangingDeliveriesFragment;
import driver.cab.com.qalb.ui.fragments.GetDeliverySupportFragment;
import io.socket.emitter.Emitter;
import driver.cab.com.qalb.utils.GPSService;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DeliveryTest {

    /**
     * Every controller a test builds is kept so close can tear it down. close also destroys the
     * service when online started it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<GPSService> service;

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (service != null) service.destroy();
    }

    /** Signs in and starts the location service, which listens for the server's driverNotification. */
    private void online() {
        home();
        service = Robolectric.buildService(GPSService.class,
                new Intent().putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 0);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through creation, resume and becoming visible, so the returned
        // screen can be queried right away.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The detail screen as the delivery notification opens it (extra data1 = the delivery id), once loaded. */
    private DeliverDetailActivity detail(String id) {
        DeliverDetailActivity screen = open(DeliverDetailActivity.class,
                new Intent(app(), DeliverDetailActivity.class).putExtra("data1", id));
        // The detail counts as loaded once delivery_title holds any text.
        idleUntil("delivery " + id, () -> !text(screen, R.id.delivery_title).isEmpty());
        return screen;
    }

    private static JsonObject delivery(String id) {
        return stub("GET", "/stub/state", null).getAsJsonObject("deliveries").getAsJsonObject(id);
    }

    private static <T extends Fragment> T shown(DeliverDetailActivity screen, Class<T> type) {
        idleUntil(type.getSimpleName(), () -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // Waits until a fragment of the given type is attached to the screen's manager, then
        // returns the first one. Dialogs here are found by type rather than by tag.
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** A person does not tap twice within the socket's 100 ms de-duplication of one event name. */
    private static void tap(View view) {
        idleFor(150);
        view.performClick();
    }

    /**
     * The tall screen qualifier gives the list room for all six rows. A RecyclerView only lays out
     * the rows that fit, and the test waits for six children.
     */
    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void deliveryNotificationLeadsToTheListWhoseRowsOpenTheDetail() {
        online();
        JsonObject sent = stub("POST", "/stub/request", "{\"type\":\"delivery\"}");
        String id = sent.get("deliveryId").getAsString();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for a notification posted under id 7. Its content intent holds two intents: the
        // list underneath, and the detail on top with the delivery id as data1.
        idleUntil("the delivery notification", () -> shadowOf(manager).getNotification(7) != null);
        Notification notification = shadowOf(manager).getNotification(7);
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(DeliveryHistoryActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(DeliverDetailActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(id, stack[1].getStringExtra("data1"));

        DeliveryHistoryActivity list = open(DeliveryHistoryActivity.class, stack[0]);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.adv_bookign_list);
        idleUntil("the deliveries", () -> rows.getAdapter().getItemCount() == 6 && rows.getChildCount() == 6);
        View assigned = null;
        // The new delivery's row is found by its header, Office Supplies. The last match wins, and
        // if there is no match, assigned stays null and the next assert fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.header).equals("Office Supplies")) assigned = rows.getChildAt(i);
        }
        assertEquals("Accepted", text(assigned, R.id.status));
        // The {2} quantifier means two spaces follow "Timer:". The hours must read 05 or 06, so
        // the countdown is at least five hours and under seven.
        assertTrue(text(assigned, R.id.time), text(assigned, R.id.time).matches("Timer: {2}0[56]:\\d\\d:\\d\\d"));
        assertEquals(delivery(id).get("originAddress").getAsString(), text(assigned, R.id.pick_from));

        assigned.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DeliverDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row hands the detail the whole Delivery parcelable under deliveryDetailId, unlike
        // the notification, which passes the plain id under data1.
        assertEquals(id, ((Delivery) open.getParcelableExtra("deliveryDetailId")).get_id());
    }

    @Test
    public void actionButtonMovesTheDeliveryThroughArriveStartAndComplete() {
        home();
        // With CALL_PHONE granted up front, the call button starts the call directly instead of
        // asking for the permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        DeliverDetailActivity screen = detail("del-1");
        assertEquals("Flower bouquet", text(screen, R.id.delivery_title));
        assertEquals("Alex Kim", text(screen, R.id.recever_name));

        screen.findViewById(R.id.call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550111", call.getDataString());

        // Each step pairs a button label with the server status it must produce: Arrived gives
        // arrived, Pick Up gives started, and Drop off gives completed. The label is awaited
        // before each tap, and the status after it.
        String[][] steps = {{"Arrived", "arrived"}, {"Pick Up", "started"}, {"Drop off", "completed"}};
        for (String[] step : steps) {
            idleUntil("the label " + step[0], () -> step[0].equals(text(screen, R.id.pickup_button)));
            tap(screen.findViewById(R.id.pickup_button));
            idleUntil("status " + step[1], () -> step[1].equals(delivery("del-1").get("status").getAsString()));
        }
        idleUntil("the completed screen", () -> screen.findViewById(R.id.pickup_button).getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.take_picture), text(screen, R.id.cancel));
        assertTrue(text(screen, R.id.job_status), text(screen, R.id.job_status).endsWith("Delivered"));
    }

    @Test
    public void callAllowedOnlyWhenAskedStartsOnceGranted() {
        home();
        // While the permission is denied, the call button must request it. Passing a granted
        // result back to onRequestPermissionsResult, with the same request code and permissions,
        // must then place the call.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        DeliverDetailActivity screen = detail("del-1");
        screen.findViewById(R.id.call).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:+15550111", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelWithAReasonClosesTheDelivery() {
        home();
        DeliverDetailActivity screen = detail("del-2");
        assertEquals("Drop off", text(screen, R.id.pickup_button));
        // The error listener count is taken before cancelling. This lets the test check that the
        // cancel flow leaves no extra error listener on the shared socket once the dialog is gone.
        int errorListeners = WebIO.getInstance().getSocket().listeners("error").size();
        screen.findViewById(R.id.cancel).performClick();
        DialogFragment dialog = shown(screen, driver.cab.com.qalb.ui.fragments.GetDeliveryCancelDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.support_message)).setText("Receiver is not answering");
        dialog.getView().findViewById(R.id.support_submit).performClick();
        idleUntil("the screen to close", screen::isFinishing);
        assertEquals("cancelled", delivery("del-2").get("status").getAsString());
        assertEquals("Receiver is not answering", delivery("del-2").get("jobCancelReason").getAsString());
        idleUntil("the dialog gone", () -> !dialog.isAdded());
        assertEquals(errorListeners, WebIO.getInstance().getSocket().listeners("error").size());
    }

    @Test
    public void finishedDeliveryShowsItsFareAndContactsSupport() {
        home();
        DeliverDetailActivity screen = detail("del-4");
        assertEquals(View.GONE, screen.findViewById(R.id.pickup_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.farestimate_layout).getVisibility());
        assertTrue(text(screen, R.id.estimatedfare).startsWith("$ "));
        assertEquals(screen.getString(R.string.contect_support), text(screen, R.id.cancel));

        screen.findViewById(R.id.cancel).performClick();
        DialogFragment dialog = shown(screen, driver.cab.com.qalb.ui.fragments.GetDeliverySupportFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.support_message)).setText("The client says the laptop arrived late");
        dialog.getView().findViewById(R.id.support_submit).performClick();
        idleUntil("the screen to close", screen::isFinishing);
        // The support form's text must become the first dispute on the server, tied to delivery
        // del-4 and company co-citycab.
        JsonObject dispute = stub("GET", "/stub/state", null).getAsJsonArray("disputes").get(0).getAsJsonObject();
        assertEquals("del-4", dispute.get("deliveryId").getAsString());
        assertEquals("co-citycab", dispute.get("companyId").getAsString());
        assertEquals("The client says the laptop arrived late", dispute.get("description").getAsString());
    }

    /** The socket drops before the dispute goes out; the reply that comes is not one the app can read. */
    @Test
    public void supportReplyThatCannotBeReadTakesTheSpinnerDown() {
        home();
        DeliverDetailActivity screen = detail("del-4");
        screen.findViewById(R.id.cancel).performClick();
        DialogFragment dialog = shown(screen, GetDeliverySupportFragment.class);
        // With the socket disconnected, the dispute emit gets no real answer. Every listener
        // registered for newDeliveryDispute is then called by hand with a plain string that is not
        // JSON.
        WebIO.getInstance().getSocket().disconnect();
        dialog.getView().findViewById(R.id.support_submit).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        for (Emitter.Listener reply : WebIO.getInstance().getSocket().listeners("newDeliveryDispute")) {
            reply.call("Internal Server Error");
        }
        // The spinner must be hidden during that call itself. The test then waits until WebIO
        // reports connected again, so later tests find the socket connected.
        assertFalse(spinner.isShowing());
        idleUntil("the socket", () -> WebIO.getInstance().connected());
    }

    @Test
    public void proofPictureLeadsToTheReceiptAndFinishesTheDelivery() {
        home();
        DeliverDetailActivity screen = detail("del-3");
        assertEquals(screen.getString(R.string.take_picture), text(screen, R.id.cancel));
        // The fare shown on the detail, with its spaces removed, is what the receipt on the
        // picture screen must show as its total.
        String total = text(screen, R.id.estimatedfare).replace(" ", "");
        screen.findViewById(R.id.cancel).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("del-3", next.getStringExtra("deliveryID"));
        DeliveryPictureActivity picture = open(DeliveryPictureActivity.class, next);

        picture.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result arrives with a 40 by 30 bitmap under data, the extra in which an
        // image-capture intent returns its thumbnail.
        shadowOf(picture).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        idleFor(100);
        picture.findViewById(R.id.bt_next).performClick();
        // The receipt appears on the same picture screen. Its total view may not exist until
        // bt_next has been handled, which is why there is a null check.
        idleUntil("the receipt", () -> picture.findViewById(R.id.total) != null && !text(picture, R.id.total).isEmpty());
        assertEquals(total, text(picture, R.id.total));

        picture.findViewById(R.id.bFinish).performClick();
        idleUntil("the picture screen to close", picture::isFinishing);
        assertEquals("finished", delivery("del-3").get("status").getAsString());
        assertFalse(delivery("del-3").get("image").getAsString().isEmpty());
        // the detail screen underneath refetches (RefreshDeliveryByApp) and now offers support
        idleUntil("the refetched detail", () -> screen.getString(R.string.contect_support).equals(text(screen, R.id.cancel)));
    }

    @Test
    public void aPictureTakenWhileThePictureScreenWasRecreatedFillsItsSlot() {
        ActivityController<DeliveryPictureActivity> c = Robolectric.buildActivity(DeliveryPictureActivity.class,
                new Intent(app(), DeliveryPictureActivity.class).putExtra("deliveryID", "del-3")).setup();
        opened.add(c);
        c.get().findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
        c.recreate();   // as the system often does while the camera is open
        // The result goes to the new instance with the request code of the first instance. The
        // picture must still land in its picture view.
        shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        idleFor(100);
        assertTrue(((ImageView) c.get().findViewById(R.id.picture)).getDrawable() != null);
    }

    @Test
    public void serverChangeWhileTheDetailIsOpenIsAnnouncedAndRefetched() {
        online();
        DeliverDetailActivity screen = detail("del-5");
        assertEquals(View.GONE, screen.findViewById(R.id.pickup_button).getVisibility());
        assertEquals(screen.getString(R.string.contect_support), text(screen, R.id.cancel));
        // The POST makes the server push a cancelled status for del-5 while its detail is open.
        // The announcement names the delivery by its title, Groceries.
        stub("POST", "/stub/request", "{\"type\":\"delivery\",\"deliveryId\":\"del-5\",\"status\":\"cancelled\"}");
        idleUntil("the announcement", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delivery \"Groceries\" is cancelled", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // OK refetches the delivery: its loader shows until getDeliveryById answers
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof ProgressDialog && loader.isShowing());
        // The loader going away marks the refetch as answered. The status then ends in Cancelled.
        idleUntil("the refetched delivery", () -> !loader.isShowing());
        assertTrue(text(screen, R.id.job_status).endsWith("Cancelled"));
    }

    @Test
    public void deliveryCancelledByTheClientOpensTheCancelScreen() {
        online();
        stub("POST", "/stub/request", "{\"type\":\"delivery\",\"deliveryId\":\"del-5\",\"status\":\"cancelled\"}");
        Intent[] next = new Intent[1];
        // Each poll pops one started intent off the application, so launches of other screens are
        // skipped until the CancelDelvery one appears. The array lets the lambda hand the found
        // intent out.
        idleUntil("the cancel screen", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null
                && CancelDelvery.class.getName().equals(next[0].getComponent().getClassName()));
        CancelDelvery screen = open(CancelDelvery.class, next[0]);
        assertTrue(text(screen, R.id.pick_from).startsWith("Whole Foods, Columbus Circle\n"));
        // The cancel screen's pickup and drop-off each begin with an address followed by a
        // newline. The drop-off address must be the one the server holds for del-5.
        assertTrue(text(screen, R.id.drop_to).startsWith(delivery("del-5").get("destinationAddress").getAsString() + "\n"));
        screen.findViewById(R.id.accept_button).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A status reply reaching the list while it is detached without a view, as on the back stack. */
    @Test
    public void statusReplyWhileTheListHasNoViewShowsNothing() throws Exception {
        home();
        DeliveryHistoryActivity list = open(DeliveryHistoryActivity.class, new Intent(app(), DeliveryHistoryActivity.class));
        Fragment deliveries = list.getSupportFragmentManager().findFragmentByTag(MyAcceptedHangingDeliveriesFragment.TAG);
        // Detached by commitNow, the list fragment has no view when the reply comes. The test's
        // own one-time listener only signals that the reply has arrived.
        list.getSupportFragmentManager().beginTransaction().detach(deliveries).commitNow();
        boolean[] replied = new boolean[1];
        WebIO.getInstance().addEventOnce("changeDeliveryStatus", args -> replied[0] = true);
        idleFor(150);
        WebIO.getInstance().emit("changeDeliveryStatus", new JSONObject().put("deliveryId", "del-none").put("deliveryStatus", "arrived"));
        idleUntil("the reply", () -> replied[0]);
        assertTrue(deliveries.getActivity() != null);
    }

    /** The list's status rules: the word and colour per status, and the time left only while an accepted delivery is not yet due. */
    @Test
    public void listRowShowsTimeLeftOnlyForAcceptedDeliveriesNotYetDue() {
        // Each case is a status and the minutes from now until endDate: 90 means due in an hour
        // and a half, and -10 means overdue by ten minutes. startDate is now in every case.
        String[][] cases = {{"accepted", "90"}, {"accepted", "-10"}, {"started", "90"}, {"completed", "90"}, {"cancelled", "90"}};
        List<Delivery> deliveries = new ArrayList<>();
        for (String[] c : cases) {
            deliveries.add(new Gson().fromJson("{\"_id\":\"d\",\"status\":\"" + c[0] + "\",\"title\":\"parcel\",\"startDate\":\""
                    + DateTime.now() + "\",\"endDate\":\"" + DateTime.now().plusMinutes(Integer.parseInt(c[1])) + "\"}", Delivery.class));
        }
        // Rows are created and bound by hand against a bare RecyclerView with a linear layout
        // manager, so no screen or server is needed.
        DeliveryHangingAdapterTwo adapter = new DeliveryHangingAdapterTwo(deliveries, null);
        RecyclerView parent = new RecyclerView(app());
        parent.setLayoutManager(new LinearLayoutManager(app()));
        // Expected values per case, in order: the status word and the header colour resource. The
        // time is visible only for case 0, accepted and not yet due; the overdue accepted case
        // hides it.
        String[] words = {"Accepted", "Accepted", "Collected", "Delivered", "Cancelled"};
        int[] colours = {R.color.acepted_status_bar, R.color.acepted_status_bar, R.color.cancel_status_bar,
                R.color.delever_status_bar, R.color.cancel_color};
        for (int i = 0; i < cases.length; i++) {
            DeliveryHangingAdapterTwo.ViewHolder row = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(row, i);
            assertEquals(words[i], text(row.itemView, R.id.status));
            assertEquals(app().getColor(colours[i]),
                    ((ColorDrawable) row.itemView.findViewById(R.id.main_header).getBackground()).getColor());
            View time = row.itemView.findViewById(R.id.time);
            // The case's status and minutes form the assertion message, so a failure names the
            // case.
            assertEquals(cases[i][0] + " " + cases[i][1], i == 0 ? View.VISIBLE : View.GONE, time.getVisibility());
        }
        DeliveryHangingAdapterTwo.ViewHolder due = adapter.createViewHolder(parent, 0);
        // endDate is 90 minutes after now, which is 1 h 30 min. A moment has passed by binding
        // time, so the timer reads 01:30:xx or 01:29:xx, again after two spaces.
        adapter.bindViewHolder(due, 0);
        assertTrue(text(due.itemView, R.id.time), text(due.itemView, R.id.time).matches("Timer: {2}01:(29|30):\\d\\d"));
    }

    /** A list row reused for a delivery that has not arrived offers Cancel again, not the arrived one's NAVIGATE. */
    @Test
    public void reusedRowOfAnArrivedDeliveryOffersCancelAgain() {
        List<Deliveries> deliveries = new ArrayList<>();
        // Two deliveries, with status arrive and then accept, and empty start and end dates.
        for (String status : new String[]{"arrive", "accept"}) {
            deliveries.add(new Gson().fromJson("{\"id\":\"d\",\"status\":\"" + status
                    + "\",\"deliveryStartDate\":\"\",\"deliveryEndDate\":\"\"}", Deliveries.class));
        }
        MyHangingAdapter adapter = new MyHangingAdapter(app(), 0, deliveries);
        ListView parent = new ListView(app());
        View row = adapter.getView(0, null, parent);
        assertEquals("NAVIGATE", text(row, R.id.cancel));
        // The first row is passed back as convertView for position 1. The reused view must
        // therefore reset its button from NAVIGATE to Cancel.
        assertEquals("Cancel", text(adapter.getView(1, row, parent), R.id.cancel));
    }
}
