/*
 * The AutoCompleteTextView asks getFilter for a Filter whose performFiltering runs on a background
 * thread and calls getAutocomplete, which waits for the Places request to finish. publishResults
 * then swaps in the new list on the main thread and notifies the view. getCount, getItem and
 * getView all read mResultList rather than ArrayAdapter's own storage, so the rows always show the
 * last published result.
 */
package driver.cab.com.qalb.MapClasses;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Address suggestions for an AutoCompleteTextView. Each typed text is sent to the Places Geo Data
 * API (on the filter's worker thread), limited to the given bounds and filter; the predictions
 * become the list rows.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private final GoogleApiClient mGoogleApiClient;
    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;
    /**
     * Starts empty, so getCount returns 0 before the first result; it is only replaced as a whole
     * by publishResults, never changed in place.
     */
    private List<AutocompletePrediction> mResultList = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        // super.getView inflates simple_list_item_1 and finds its text1 TextView; getView then
        // overwrites that text.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView fills text1 with the prediction's toString(); the next line replaces it
        // with the full text, and the null argument means no match highlighting.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call and keeps no state of its own; results reach the
        // adapter only through mResultList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> predictions = new ArrayList<>();
                // A null constraint, such as when the text is cleared, gives an empty list with
                // count 0, so publishResults invalidates the list instead of fetching.
                if (constraint != null) {
                    predictions = getAutocomplete(constraint);
                }
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so swapping the list here keeps getCount and getView in
                // step with the notification that follows.
                mResultList = (List<AutocompletePrediction>) results.values;
                // With results the view refreshes its rows; with zero results it is told the data
                // is no longer valid rather than just changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }

    /**
     * Blocks until the Places API answers, so it must run off the main thread (the filter does).
     * A failed request gives no suggestions.
     */
    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // await waits up to 60 seconds; on timeout the buffer's status is not a success, so the
        // loop is skipped and an empty list comes back.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);
        if (buffer.getStatus().isSuccess()) {
            for (AutocompletePrediction prediction : buffer) {
                // The buffer's entries are only valid until it is released, so each is copied.
                predictions.add(prediction.freeze());
            }
        }
        // Released on both the success and failure paths; the frozen copies taken above stay
        // usable after this.
        buffer.release();
        return predictions;
    }
}
