/*
 * Renders a chat thread. Messages whose type is "Driver", in any case, use the right-hand layout,
 * and all others use the left-hand one. getItemViewType picks the type and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder calls getItemViewType again to choose the cast,
 * then fills the sender's display name and the message.
 */
package driver.cab.com.qalb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.ChatModel;
import driver.cab.com.qalb.ui.fragments.OnChatListFragmentInteractionListener;

import java.util.List;

public class MyChatRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView passes these values to onCreateViewHolder. Any value other than TYPE_RIGHT
     * falls to the left layout.
     */
    private final int TYPE_RIGHT = 0;
    private final int TYPE_LEFT = 1;

    /**
     * The caller's list is kept as given, so messages it adds appear after the adapter is
     * notified.
     */
    private final List<ChatModel> mValues;
    private final OnChatListFragmentInteractionListener mListener;

    public MyChatRecyclerViewAdapter(List<ChatModel> items, OnChatListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_RIGHT:
                viewHolder = new ViewHolderRight(inflater
                        .inflate(R.layout.fragment_chat_right, parent, false));
                break;
            // Covers TYPE_LEFT, the only other value getItemViewType returns.
            default:
                viewHolder = new ViewHolderLeft(inflater
                        .inflate(R.layout.fragment_chat_left, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must be non-null, or this throws before any view is created.
        return mValues.get(position).getType().equalsIgnoreCase("Driver") ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // RecyclerView hands over a holder created for the type this position reports, so the cast
        // matches as long as the message's type does not change between creation and binding.
        switch (getItemViewType(position)) {
            case TYPE_RIGHT:
                ViewHolderRight holderRight = (ViewHolderRight) viewHolder;
                // Keeps the bound message on the holder. getSender must be non-null or the next
                // line throws.
                holderRight.mItem = mValues.get(position);
                holderRight.mName.setText(mValues.get(position).getSender().getDisplayName());
                holderRight.mMessage.setText(mValues.get(position).getMessage());
                break;
            default:
                ViewHolderLeft holderLeft = (ViewHolderLeft) viewHolder;
                // Same steps as the right-hand case. Only the holder class and its layout differ.
                holderLeft.mItem = mValues.get(position);
                holderLeft.mName.setText(mValues.get(position).getSender().getDisplayName());
                holderLeft.mMessage.setText(mValues.get(position).getMessage());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolderRight extends RecyclerView.ViewHolder {
        public final View mView;
        public ChatModel mItem;
        public final TextView mName;
        public final TextView mMessage;

        public ViewHolderRight(View view) {
            super(view);
            mView = view;
            mName = (TextView) view.findViewById(R.id.name);
            mMessage = (TextView) view.findViewById(R.id.message);
        }

        /**
         * Adds the shown message text to the default holder description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + mMessage.getText() + "'";
        }
    }

    /**
     * Mirrors ViewHolderRight, with the same view ids looked up in the left-hand layout.
     */
    public class ViewHolderLeft extends RecyclerView.ViewHolder {
        public final View mView;
        public ChatModel mItem;
        public final TextView mName;
        public final TextView mMessage;

        public ViewHolderLeft(View view) {
            super(view);
            mView = view;
            mName = (TextView) view.findViewById(R.id.name);
            mMessage = (TextView) view.findViewById(R.id.message);
        }
    }
}
