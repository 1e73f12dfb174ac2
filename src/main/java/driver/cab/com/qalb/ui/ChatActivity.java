/*
 * Hosts the query screens. It opens on the ChatMainFragment list, and selecting a list item swaps
 * in ChatFragment for that query, while createChatQueryFragment swaps in AddQueryFragment. Both
 * swaps are added to the back stack, so pressing back returns to the list. The toolbar title is
 * reapplied on every resume, and the up arrow acts as back.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.ChatList;
import driver.cab.com.qalb.ui.fragments.AddQueryFragment;
import driver.cab.com.qalb.ui.fragments.ChatFragment;
import driver.cab.com.qalb.ui.fragments.ChatMainFragment;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

public class ChatActivity extends BaseActivity implements ChatMainFragment.OnListFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The list fragment receives the intent extras and is reused by tag after recreation. Its
        // first transaction is not added to the back stack, so back from the list closes the
        // activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatMainFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, ChatMainFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ChatMainFragment.TAG).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the title on each resume undoes any title a child screen set through
        // setToolbarTitle.
        setActionBarTitle(FontUtils.getStyledTitle(this, R.string.queries, Fonts.helviteca.getName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void createChatQueryFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddQueryFragment.TAG);
        if (fragment == null) {
            // The new-query fragment receives the same intent extras that the list fragment
            // received.
            fragment = Fragment.instantiate(this, AddQueryFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, AddQueryFragment.TAG).addToBackStack(null).commit();
    }

    public void addChatConversationFragment(String id, String item_id) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);

        // ChatFragment must read its arguments under the same two keys: the conversation id goes
        // in "22schat" and the value passed as item_id goes in "3subject".
        Bundle args = new Bundle();
        args.putString("22schat", id);
        args.putString("3subject", item_id);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, ChatFragment.TAG, args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ChatFragment.TAG).addToBackStack(null).commit();
    }

    public void setToolbarTitle(String s) {
        setActionBarTitle(FontUtils.getStyledTitle(this, s, Fonts.helviteca.getName()));
    }

    @Override
    public void onListFragmentInteraction(ChatList item) {
        // The item's subject is passed into the item_id parameter, so it travels under the
        // "3subject" key.
        addChatConversationFragment(item.get_id(), item.getSubject());
    }
}
