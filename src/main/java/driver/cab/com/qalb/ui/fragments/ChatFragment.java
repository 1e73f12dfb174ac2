/*
 * Shows the message thread for one query and lets the driver add to it, over socket events on the
 * shared WebIO instance. onCreate registers two listeners, and onViewCreated builds the list and
 * asks for the existing messages with the query id. Sending emits a new message; the server's echo
 * on "newQueryMessage" is what adds it to the list and clears the input. Socket callbacks are
 * handed to uiHandler before they touch the list or views. Both listeners are removed in onDestroy
 * to match their registration.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.MyChatRecyclerViewAdapter;
import driver.cab.com.qalb.communication.models.ChatModel;
import driver.cab.com.qalb.communication.response.ResponceMessageList;
import driver.cab.com.qalb.communication.response.ResponceNewMessage;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.ChatActivity;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements OnChatListFragmentInteractionListener,
        View.OnClickListener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Argument keys: KEY_ID holds the query id sent with every request, and KEY_SUBJECT holds the
     * toolbar title set in onResume.
     */
    public static final String KEY_ID = "22schat";
    public static final String KEY_SUBJECT = "3subject";
    public static final String TAG = ChatFragment.class.getName();
    MyChatRecyclerViewAdapter adaptor;
    RecyclerView recyclerView;
    private TextView btSsend;
    private EditText etMessage;
    /**
     * A value of 1 or less gives a vertical list, and anything larger gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;

    private String id = "";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChatFragment() {
    }

    @SuppressWarnings("unused")
    public static ChatFragment newInstance(int columnCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            id = getArguments().getString(KEY_ID);
        }
        // Registration happens once per fragment instance and is undone in onDestroy. If the pair
        // falls out of step, the singleton would keep calling listeners of a destroyed fragment.
        WebIO.getInstance().addEvent("getQueryMessages", updateListener);
        WebIO.getInstance().addEvent("newQueryMessage", addMessageListener);
    }

    /**
     * The adapter holds this same list object, so the listeners change it in place and then
     * notify; assigning a new list would leave the adapter showing the old one.
     */
    List<ChatModel> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);


        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        ((ChatActivity) getActivity()).setToolbarTitle(getArguments().getString(ChatFragment.KEY_SUBJECT));

    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        view.findViewById(R.id.bt_send).setOnClickListener(this);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        // Set the layout manager and adapter
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }

        adaptor = new MyChatRecyclerViewAdapter(list, this);
        recyclerView.setAdapter(adaptor);

        // The fetch runs after the adapter is attached, so the reply has a list and adapter to
        // fill.
        getMessageList(id);
    }



    /**
     * Emits {"queryId": id}. Nothing is returned; the result arrives later through updateListener.
     */
    public void getMessageList(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("queryId", id);
            WebIO.getInstance().emit("getQueryMessages", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is not added to the list here; it appears only when the server answers on
     * "newQueryMessage", which also clears the input.
     */
    public void newMessage(String id, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("queryId", id);
            object.put("message", message);
            WebIO.getInstance().emit("newQueryMessage", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("getQueryMessages", updateListener);
        WebIO.getInstance().remove("newQueryMessage", addMessageListener);

    }


    @Override
    public void OnChatListFragmentInteractionListener(ChatModel item) {
    }

    /**
     * Created when the fragment is constructed, which is normally on the main thread, so posted
     * runnables run where views can be touched.
     */
    private Handler uiHandler = new Handler();

    /**
     * Replaces the whole list with the server's messages; a failed response leaves the current
     * list as it is and shows the server's message.
     */
    private FixBugListener updateListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("getQueryMessages: " + result);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResponceMessageList response = new Gson().fromJson(result, ResponceMessageList.class);
                    if (response.isSuccess()) {
                        list.clear();
                        list.addAll(response.getQueryMessages());
                        adaptor.notifyDataSetChanged();
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                }
            });


        }
    };

    private FixBugListener addMessageListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("newQueryMessage: " + result);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResponceNewMessage response = new Gson().fromJson(result, ResponceNewMessage.class);
                    if (response.isSuccess()) {
                        etMessage.setText("");
                        list.add(response.getQueryMessage());
                        adaptor.notifyDataSetChanged();
                        // Scrolls to the last index; for example, after the fifth message is
                        // appended, position 4 is shown.
                        recyclerView.scrollToPosition(list.size() - 1);
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                }
            });


        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_send:
                // Only a completely empty field is rejected; text made only of spaces is still
                // sent.
                if (etMessage.getText().toString().equals("")) {
                    Utils.showError(getView(), getString(R.string.please_write_some_things));
                } else {
                    newMessage(id, etMessage.getText().toString());
                }
                break;

        }
    }
}
