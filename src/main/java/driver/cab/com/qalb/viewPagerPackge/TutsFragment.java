/*
 * Shows one tutorial page: newInstance packs a page index and title into the fragment's argument
 * bundle, onCreate reads them back, and onCreateView inflates the shared layout and fills its
 * image, heading and message for that index. Keeping the values in arguments rather than
 * constructor fields lets the framework rebuild the fragment with the same page after it is
 * recreated.
 */
package driver.cab.com.qalb.viewPagerPackge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.R;

public class TutsFragment extends Fragment {

    // Store instance variables
    private String title;
    private int page;
    // newInstance constructor for creating fragment with arguments
    public static TutsFragment newInstance(int page, String title) {
        TutsFragment fragmentFirst = new TutsFragment();
        Bundle args = new Bundle();
        // The keys "someInt" and "someTitle" must match the ones read back in onCreate.
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so instances have to come from newInstance; a
        // bundle without the index falls back to page 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to its container itself.
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        TextView tvLabel_message = (TextView) view.findViewById(R.id.tvLabel_message);
        // The picture is applied as the view's background rather than its image source, so it
        // stretches to the view bounds.
        ImageView imgView = (ImageView) view.findViewById(R.id.imageView);

       // Each index 0 to 4 picks a drawable, a title string and a message string; any other index
       // leaves the layout's own defaults in place.
       switch (page){
           case 0:
               imgView.setBackgroundResource(R.drawable.farecalculator);
               tvLabel.setText(getResources().getString(R.string.title_fare_calculator));
               tvLabel_message.setText(getResources().getString(R.string.message_fare_calculator));
               break;
           case 1:
               imgView.setBackgroundResource(R.drawable.change_eta);
               tvLabel.setText(getResources().getString(R.string.title_easily_change_eta));
               tvLabel_message.setText(getResources().getString(R.string.message_easily_change_eta));
               break;
           case 2:
               imgView.setBackgroundResource(R.drawable.easy_payment);
               tvLabel.setText(getResources().getString(R.string.title_multiple_payment_modes));
               tvLabel_message.setText(getResources().getString(R.string.message_multiple_payment_modes));
               break;
           case 3:
               imgView.setBackgroundResource(R.drawable.upfrontimage);
               tvLabel.setText(getResources().getString(R.string.title_upfront_Payment));
               tvLabel_message.setText(getResources().getString(R.string.message_upfront_payment));
               break;
           case 4:
               imgView.setBackgroundResource(R.drawable.drawerimage);
               tvLabel.setText(getResources().getString(R.string.title_drawer_of_convenience));
               tvLabel_message.setText(getResources().getString(R.string.message_drawer_of_convenience));
               break;
       }
        return view;
    }
}
