// Stand-in for com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment (SwitchDateTimePicker, not served).
// The app only declares fields of this type.
package com.kunzisoft.switchdatetime;

import android.support.v4.app.DialogFragment;

public class SwitchDateTimeDialogFragment extends DialogFragment {
}
