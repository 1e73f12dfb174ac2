/*
 * Lists the driver's support queries over the socket connection and lets the driver open one or
 * start a new one. The reply listener lives from onCreate to onDestroy, while the request is sent
 * in onResume, so the list reloads each time the screen comes back. Replies are posted through a
 * Handler and replace the shared list that the adapter reads. Row taps go to the host through
 * OnListFragmentInteractionListener, and the new-query button calls into ChatActivity.
 */
package driver.cab.com.qalb.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.ChatList;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.ChatActivity;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's support queries. The list comes from "getAllQueries" on every resume; a tap hands
 * the query to the host, and "new query" opens the query form.
 */
public class ChatMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ChatMainFragment.class.getName();
    /**
     * Set in onAttach and cleared in onDetach. A row tap while it is null does nothing.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Backing list shared with the adapter. Only the posted reply handler replaces its contents.
     */
    private List<ChatList> list = new ArrayList<>();
    private QueryAdapter adapter;
    /**
     * Bound to the looper of the thread that creates the fragment. Socket replies are posted to it
     * so that the list and the adapter change on that thread.
     */
    private Handler uiHandler = new Handler();

    private FixBugListener queriesListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("getAllQueries: " + result);
            // The socket callback may run on another thread, so the parsing and the adapter update
            // move to the handler's thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject(result);
                        if (data.getBoolean("success")) {
                            // Gson needs the TypeToken to keep the element type of the list. The
                            // whole list is replaced, so an empty array clears the screen.
                            List<ChatList> queries = new Gson().fromJson(data.getJSONArray("queries").toString(),
                                    new TypeToken<List<ChatList>>() {
                                    }.getType());
                            list.clear();
                            list.addAll(queries);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A reply with success false shows its message. A reply that cannot be
                            // parsed is only logged, and the list keeps its old rows.
                            Utils.showError(getView(), data.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public ChatMainFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive row taps.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onResume sends the first request, makes sure the first reply
        // has a listener.
        WebIO.getInstance().addEvent("getAllQueries", queriesListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QueryAdapter();
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.new_query).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ChatActivity) getActivity()).setToolbarTitle(getString(R.string.queries));
        // Sent with an empty payload on every resume, so returning from a query or from the
        // new-query form reloads the list.
        WebIO.getInstance().emit("getAllQueries", new JSONObject());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_query:
                ((ChatActivity) getActivity()).createChatQueryFragment();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that was added in onCreate, so no reply reaches a
        // destroyed fragment.
        WebIO.getInstance().remove("getAllQueries", queriesListener);
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ChatList item);
    }

    /**
     * One row per query, showing its subject.
     */
    private class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform's one-line list item, whose text1 view the ViewHolder reads.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Each bind stores the item in the holder and sets a fresh click listener. A recycled
            // row therefore reports the item it shows now.
            holder.mItem = list.get(position);
            holder.mSubject.setText(holder.mItem.getSubject());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView mSubject;
            ChatList mItem;

            ViewHolder(View view) {
                super(view);
                mSubject = (TextView) view.findViewById(android.R.id.text1);
            }
        }
    }
}
