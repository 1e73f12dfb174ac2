/*
 * Builds a navigation drawer list whose row 0 is a driver profile header and whose other rows are
 * menu entries. The header shows the profile item's name, car and status. Its switch emits a
 * status change over the WebIO socket and reports each status to the static DrawerClickListener.
 * Its edit area opens ProfileActivity. Menu rows paint the selected position white and the rest
 * yellow, and pass taps to an OnClickItemListener. onChange applies a status pushed from
 * elsewhere, using the header holder saved in profile, so it needs row 0 to have been bound first.
 */
package driver.cab.com.qalb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.EventChangeStatus;
import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.drawer.DrawerItem;
import driver.cab.com.qalb.drawer.ProfileItem;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.ProfileActivity;
import driver.cab.com.qalb.widgets.CircleTransform;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EventChangeStatus {

    /**
     * Only adapter position 0 uses TYPE_PROFILE; every other position uses TYPE_NORMAL.
     */
    private final int TYPE_PROFILE = 0;
    private final int TYPE_NORMAL = 1;
    private List<DrawerItem> items;
    private Activity mActivity;

    Context context;
    String text;
    /**
     * Header holder saved when row 0 is bound. onChange, updateStatus and the switch's delayed
     * toggle all use it, and it stays null until that bind.
     */
    DrawerProfileHolder profile;
    /**
     * Adapter position of the highlighted menu row. It starts at 1, the first row after the
     * header, and changeValueIndex resets it to 1.
     */
    private int row_index = 1;
    /**
     * Whether the switch is shown as on. The delayed toggle reads it to choose the next status,
     * then flips it.
     */
    private boolean active = false;
    /**
     * Header item cast from items.get(0). The toggle writes the new status back into it.
     */
    ProfileItem profileItem;

    static final String MOBILE_KEY = "mobileno";
    static final String NAME_KEY = "displayname";
    static final String COMPANY_NAME_KEY = "cname";
    static final String CAB_NAME_KEY = "cbname";

    static final String C_KEY = "c";
    static final String PROFILE_KEY = "profile";

    private String displayName = "", companyName = "", driverCarNumber = "",
            contactNo = "", password = "", bank = "", picUrl = "";

    /**
     * Hides the spinner that updateStatus showed. Any status other than "offline", in any case,
     * counts as online, "busy" included. Unlike binding, it leaves the availability text and the
     * switch's enabled state unchanged.
     */
    @Override
    public void onChange(String status) {
        profile.spinner.setVisibility(View.GONE);
        if (status.equalsIgnoreCase("offline")) {
            profile.status.setImageResource(R.drawable.switch_off);
            drawerListener.onStatusClick(profile.status, "offline", profile.available);
            active = false;
        } else {
            profile.status.setImageResource(R.drawable.switch_on);
            drawerListener.onStatusClick(profile.status, "online", profile.available);
            active = true;
        }
    }

    private OnClickItemListener listener;

    public interface OnClickItemListener {
        void onClickItem(int pos);
    }

    /**
     * Rebinds every row so holders already on screen receive the new listener.
     */
    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
        notifyDataSetChanged();

    }

    /**
     * Stores myListener in the static field shared by all instances. The returned adapter has no
     * activity and no item list.
     */
    public static DrawerAdapter newInstance(DrawerClickListener myListener) {
        DrawerAdapter drawerAdapter = new DrawerAdapter();
        drawerListener = myListener;
        return drawerAdapter;
    }

    /**
     * Static, so a listener set through newInstance also serves adapters built with the
     * two-argument constructor.
     */
    static DrawerClickListener drawerListener;

    public interface DrawerClickListener {
        void onItemClick(View v, String onClickTag);

        void onStatusClick(View v, String status, TextView availability);
    }

    public DrawerAdapter() {
    }

    public DrawerAdapter(Activity activity, List<DrawerItem> items) {
        mActivity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 must hold a ProfileItem, because binding casts items.get(0) to one.
        return position == 0 ? TYPE_PROFILE : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case TYPE_PROFILE:
                viewHolder = new DrawerProfileHolder(inflater
                        .inflate(R.layout.drawer_profile_item, parent, false));
                break;
            default:
                viewHolder = new DrawerNormalHolder(inflater
                        .inflate(R.layout.drawer_normal_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {

            case TYPE_PROFILE:
                profile = (DrawerProfileHolder) holder;
                profileItem = (ProfileItem) items.get(position);
                profile.name.setText(profileItem.getTitle());
                profile.mobile.setText(profileItem.getDriverCarNumber());
                // A car value of "black" in any case shows the cab alone. Otherwise the colour is
                // prefixed, so colour "White" and cab "Sedan" give "White Sedan".
                if (profileItem.getDriverCar().equalsIgnoreCase("black"))
                    profile.cab.setText(profileItem.getCab());
                else
                    profile.cab.setText(profileItem.getDriverCarColor() + " " + profileItem.getCab());
                profile.company.setText(profileItem.getDriverCarModel());
                // "offline" turns the switch off and leaves it enabled. "buzy", spelled so, shows
                // the switch on but disabled and is reported as "busy". Any other value is treated
                // as online. Every branch reports to drawerListener, so the listener sees the
                // status on each bind, and getStatus must be non-null.
                String status = profileItem.getStatus();
                if (status.equalsIgnoreCase("offline")) {
                    profile.status.setImageResource(R.drawable.switch_off);
                    profile.available.setText("Offline");
                    drawerListener.onStatusClick(profile.status, "offline", profile.available);
                    active = false;
                    profile.status.setEnabled(true);
                } else if (status.equalsIgnoreCase("buzy")) {
                    profile.status.setImageResource(R.drawable.switch_on);
                    profile.available.setText("Busy");
                    drawerListener.onStatusClick(profile.status, "busy", profile.available);
                    active = true;
                    profile.status.setEnabled(false);
                } else {
                    profile.status.setImageResource(R.drawable.switch_on);
                    profile.available.setText("Online");
                    drawerListener.onStatusClick(profile.status, "online", profile.available);
                    profile.status.setEnabled(true);
                    active = true;
                }
                // Each bind of row 0 replaces the previous click listener on the switch.
                profile.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle runs one second after the tap. It reads active at that
                        // moment, not at tap time, and it repaints the switch and stores the new
                        // status in the header's item without waiting for the server reply.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (active) {
                                    updateStatus("offline");
                                    profileItem.setStatus("offline");
                                    profile.status.setImageResource(R.drawable.switch_off);
                                    drawerListener.onStatusClick(profile.status, "offline", profile.available);
                                    active = false;
                                } else {
                                    updateStatus("online");
                                    profileItem.setStatus("online");
                                    profile.status.setImageResource(R.drawable.switch_on);
                                    drawerListener.onStatusClick(profile.status, "online", profile.available);
                                    active = true;
                                }
                            }
                        }, 1000L);
                    }
                });

                Log.d("link", profileItem.getImage());
                // Loads the profile image URL into the round view, cropped by CircleTransform.
                Picasso.with(holder.itemView.getContext())
                        .load(profileItem.getImage())
                        .transform(new CircleTransform())
                        .into(profile.pic);

                // Opens the profile screen through showEditProfileDialog, which needs mActivity.
                profile.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditProfileDialog(profile.name.getText().toString(),
                                profile.company.getText().toString(), profile.cab.getText().toString(),
                                profileItem.getContactNo(), profileItem.getImage(), profileItem.getMobile());
                    }
                });

                break;
            default:
                final DrawerNormalHolder drawerNormalHolder = (DrawerNormalHolder) holder;
                // The holder takes whatever listener the adapter holds at bind time.
                drawerNormalHolder.setListener(listener);

                drawerNormalHolder.title.setText(items.get(position).getTitle());

                // All three branches hide the count view. Position 2 also writes the item's
                // hanging count into it.
                if (position == 1) {
                    drawerNormalHolder.hangingCount.setVisibility(View.GONE);
                } else if (position == 2) {
                    drawerNormalHolder.hangingCount.setVisibility(View.GONE);
                    drawerNormalHolder.hangingCount.setText("" + items.get(position).getHangingCount());
                } else
                    drawerNormalHolder.hangingCount.setVisibility(View.GONE);

                // getImage is cast to Integer, so each menu item must hold a drawable resource id.
                Glide.with(holder.itemView.getContext())
                        .load((Integer) items.get(position).getImage())
                        .into(drawerNormalHolder.pic);

                drawerNormalHolder.row_linearlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Takes the holder's position at tap time rather than the bound position.
                        // Rebinding every row then turns the old highlight yellow and the new one
                        // white.
                        row_index = holder.getAdapterPosition();
                        if (listener != null)
                            listener.onClickItem(row_index);
                        notifyDataSetChanged();

                    }
                });

                // With row_index 1, the row at position 1 is white and positions 2 onward are
                // yellow.
                if (row_index == position) {
                    drawerNormalHolder.row_linearlayout.setBackgroundColor(Color.WHITE);
                } else {
                    drawerNormalHolder.row_linearlayout.setBackgroundColor(ContextCompat.getColor(MyApp.getApplication(), R.color.yellow));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sends name, car and car number as one "updateProfile" socket event. A JSONException is only
     * printed, and the event is still sent with the keys put so far.
     */
    private void updateProfile(String name, String car, String carNumber) {
        JSONObject object = new JSONObject();
        try {
            object.put("displayName", name);
            object.put("driverCar", car);
            object.put("driverCarNumber", carNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("updateProfile", object);
    }

    /**
     * Shows the spinner, which onChange hides again. It uses the same event name as profile
     * updates but carries only the status key, and it emits only if the put succeeds.
     */
    private void updateStatus(String status) {
        profile.spinner.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            WebIO.getInstance().emit("updateProfile", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts ProfileActivity with extras under the keys above. All but the last extra come from a
     * newly made User, and C_KEY carries the password argument. mActivity must be set, which only
     * the two-argument constructor does.
     */
    public void showEditProfileDialog(String name, String company, String license, String mobile, String pic, String password) {

        User user = new User();


        Intent intent = new Intent(mActivity, ProfileActivity.class);

        intent.putExtra(NAME_KEY, user.getDisplayName());
        intent.putExtra(COMPANY_NAME_KEY, user.getCompanyName());
        intent.putExtra(CAB_NAME_KEY, user.getDriverCarNumber());
        intent.putExtra(MOBILE_KEY, user.getContactNumber());
        intent.putExtra(PROFILE_KEY, user.getProfileImageURL());
        intent.putExtra(C_KEY, password);

        mActivity.startActivity(intent);

    }


    /*
    * View holders
    * */

    public static class DrawerProfileHolder extends RecyclerView.ViewHolder {

        public CircleImageView pic;
        public ImageView status;
        public TextView name, mobile, company, cab, available;
        public RelativeLayout edit;
        public TextView mail;
        public ProgressBar spinner;

        /**
         * Looks up the header's views once, so each bind reuses them.
         */
        public DrawerProfileHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            spinner = (ProgressBar) itemView.findViewById(R.id.progressBar);
            pic = (CircleImageView) itemView.findViewById(R.id.user_pic);
            mobile = (TextView) itemView.findViewById(R.id.number);
            status = (ImageView) itemView.findViewById(R.id.active_status);
            company = (TextView) itemView.findViewById(R.id.company);
            edit = (RelativeLayout) itemView.findViewById(R.id.edit_profile);
            cab = (TextView) itemView.findViewById(R.id.cab);
            available = (TextView) itemView.findViewById(R.id.available);

        }

    }

    /**
     * A tap on the whole item reports getLayoutPosition to the listener that binding passed in.
     * Binding also sets a separate click listener on the inner row layout, and that one moves the
     * highlight.
     */
    public static class DrawerNormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private LinearLayout row_linearlayout;
        private TextView hangingCount;
        private ImageView pic;
        private OnClickItemListener listener;

        public DrawerNormalHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            row_linearlayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            hangingCount = (TextView) itemView.findViewById(R.id.hanging_count);
            pic = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        public void setListener(OnClickItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onClickItem(getLayoutPosition());
        }
    }

    /**
     * Resets the highlight to row 1 without notifying. The change appears at the next bind.
     */
    public void changeValueIndex() {
        row_index = 1;
    }

    public static void setHangingCount(String hanging_count) {
    }

}
