/*
 * Callback through which a chat list hands a selected ChatModel onward.
 */
package driver.cab.com.qalb.ui.fragments;

import driver.cab.com.qalb.communication.models.ChatModel;

public interface OnChatListFragmentInteractionListener {

    void OnChatListFragmentInteractionListener(ChatModel item);
}
