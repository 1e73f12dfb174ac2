// Stand-in for com.github.jjobes.slidedatetimepicker.TimeFragment (SlideDateTimePicker, not published on Maven).
// Only its listener type is named by the app.
package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.Fragment;

public class TimeFragment extends Fragment {

    /**
     * Empty here; the library's declares onTimeChanged(int hour, int minute).
     */
    public interface TimeChangedListener {
    }
}
