/*
 * Drives the support screens end to end against the test server: the drawer's Support entry
 * leading to the query list, adding a query, opening a query's conversation and sending a message,
 * and tapping a training video. Each test signs in through home(), clicks real views and waits
 * with idleUntil or idleFor. It then checks both what the screen shows and what the server state
 * holds, which query reads back. Chat activities built by chat are kept in opened and torn down
 * after each test.
 */
package driver.cab.com.qalb;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import driver.cab.com.qalb.ui.ChatActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.fragments.AddQueryFragment;
import driver.cab.com.qalb.ui.fragments.ChatFragment;
import driver.cab.com.qalb.ui.fragments.ChatMainFragment;
import driver.cab.com.qalb.ui.fragments.SupportFragment;
import driver.cab.com.qalb.ui.fragments.VideosFragment;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen matters because RecyclerView and ListView only create child views for rows that
 * fit, and the row checks compare getChildCount against the expected total.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SupportTest {

    /**
     * Holds only the chat screens built through chat; the home activities from home() are not
     * recorded here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Walks each chat screen through pause, stop and destroy in lifecycle order so no
            // screen outlives its test.
            c.pause().stop().destroy();
        }
    }

    /** Taps the home drawer's item with this title and returns the screen it put into the container. */
    private static Fragment drawer(MainScreenActivity home, int title) {
        // Only drawer rows currently laid out are searched, and every row whose label matches the
        // resource string is clicked; if none matches, the method returns whatever fragment is
        // already in the container, possibly null.
        RecyclerView items = (RecyclerView) home.findViewById(R.id.nav_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = (TextView) items.getChildAt(i).findViewById(R.id.title);
            if (label != null && label.getText().toString().equals(home.getString(title))) {
                items.getChildAt(i).findViewById(R.id.main_layout).performClick();
            }
        }
        // The short idle lets the fragment transaction commit before the container is looked up.
        idleFor(50);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ChatActivity chat(Intent intent) {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Fragment current(ChatActivity chat) {
        return chat.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits until both the adapter count and the laid-out child count equal count, so callers can
     * index children right away; one row too many keeps it waiting until the 15 s timeout.
     */
    private static RecyclerView rows(ChatActivity chat, int count) {
        RecyclerView list = (RecyclerView) current(chat).getView().findViewById(R.id.list);
        idleUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static JsonObject query(String subject) {
        // Fetches the whole server state on every call and returns the first query whose subject
        // matches exactly, or null when none does.
        for (Map.Entry<String, JsonElement> q : stub("GET", "/stub/state", null).getAsJsonObject("queries").entrySet()) {
            if (q.getValue().getAsJsonObject().get("subject").getAsString().equals(subject)) return q.getValue().getAsJsonObject();
        }
        return null;
    }

    @Test
    public void drawerSupportListsTheQueriesAndANewQueryIsStored() {
        MainScreenActivity home = home();
        Fragment support = drawer(home, R.string.support);
        assertTrue(support instanceof SupportFragment);
        // My queries opens a separate ChatActivity instead of swapping a fragment, so the test
        // builds that activity itself from the recorded intent.
        support.getView().findViewById(R.id.my_queries).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());

        ChatActivity chat = chat(next);
        assertTrue(current(chat) instanceof ChatMainFragment);
        // The seeded server holds two queries, which the list shows in this order.
        RecyclerView list = rows(chat, 2);
        assertEquals("Update my car", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Payout not received", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(chat.getString(R.string.queries), text(chat.getWindow().getDecorView(), R.id.title));

        // New query swaps AddQueryFragment into the same ChatActivity's container instead of
        // starting an activity.
        current(chat).getView().findViewById(R.id.new_query).performClick();
        idleFor(50);
        assertTrue(current(chat) instanceof AddQueryFragment);
        View form = current(chat).getView();
        ((EditText) form.findViewById(R.id.subject)).setText("Rating dropped");
        ((EditText) form.findViewById(R.id.query_message)).setText("Why did my rating drop this week?");
        form.findViewById(R.id.bt_send).performClick();
        // Sending returns to the query list, which must then hold three rows: the two seeded
        // queries plus the new one.
        idleUntil("the query list again", () -> current(chat) instanceof ChatMainFragment);
        rows(chat, 3);
        JsonObject stored = query("Rating dropped");
        assertEquals("Why did my rating drop this week?",
                stored.getAsJsonArray("messages").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void queryOpensItsChatAndASentMessageIsAppendedAndStored() {
        home();
        // SupportFragment and HelpFragment start the chat screen with no extras
        ChatActivity chat = chat(new Intent(app(), ChatActivity.class));
        RecyclerView queries = (RecyclerView) current(chat).getView().findViewById(R.id.list);
        // Uses at least two rather than exactly two, since only the seeded query to click has to
        // be present.
        idleUntil("the queries", () -> queries.getChildCount() >= 2);
        // The query is picked by its text, not its position, so the order of rows does not matter
        // here.
        for (int i = 0; i < queries.getChildCount(); i++) {
            if (((TextView) queries.getChildAt(i)).getText().toString().equals("Payout not received")) {
                queries.getChildAt(i).performClick();
            }
        }
        idleFor(50);
        assertTrue(current(chat) instanceof ChatFragment);
        RecyclerView messages = rows(chat, 2);
        assertEquals("Payout not received", text(chat.getWindow().getDecorView(), R.id.title));
        // the driver's own message on the right, support's reply on the left
        assertEquals("My payout for last week has not arrived yet.", text(messages.getChildAt(0), R.id.message));
        assertEquals(0, messages.getAdapter().getItemViewType(0));
        assertEquals("Support Team", text(messages.getChildAt(1), R.id.name));
        assertEquals(1, messages.getAdapter().getItemViewType(1));

        View screen = current(chat).getView();
        ((EditText) screen.findViewById(R.id.et_message)).setText("Any news from the bank?");
        screen.findViewById(R.id.bt_send).performClick();
        // Waiting for a third row shows the message was appended; after that the input must be
        // cleared and the server must hold three messages for the query.
        rows(chat, 3);
        assertEquals("Any news from the bank?", text(messages.getChildAt(2), R.id.message));
        assertEquals("", ((EditText) screen.findViewById(R.id.et_message)).getText().toString());
        JsonArray stored = query("Payout not received").getAsJsonArray("messages");
        assertEquals(3, stored.size());
        assertEquals("Any news from the bank?", stored.get(2).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void trainingVideoTapOpensTheVideoThroughTheHost() {
        MainScreenActivity home = home();
        Fragment videos = drawer(home, R.string.training_videos);
        assertTrue(videos instanceof VideosFragment);
        ListView list = (ListView) videos.getView().findViewById(R.id.list);
        idleUntil("the videos", () -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        assertEquals("Company jobs", ((TextView) list.getChildAt(1)).getText().toString());
        // Position 1 and id 1 select the second row, the one checked just above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://videos.example.com/driver/company-jobs.mp4", play.getDataString());
    }
}
