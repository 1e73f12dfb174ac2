/*
 * Wraps map content in a frame that sees every touch passing through it and tells the hosting
 * Context when a press lasted long enough to count as a drag. The constructor binds the Context as
 * the listener, ACTION_DOWN records the time, and ACTION_UP compares against it; events are always
 * forwarded to the children afterwards.
 */
package driver.cab.com.qalb.MapClasses;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    /** Time to consider a touch ended, for the purpose of reloading the MapFragment */
    private static final long SCROLL_TIME = 200L;

    /** Time of last touched occurrence */
    private long lastTouched = 0L;

    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    public interface UpdateMapAfterUserInterection {

        void onUpdateMapAfterUserInterection();

    }

    /**
     * The Context must implement UpdateMapAfterUserInterection, otherwise construction fails with
     * a ClassCastException naming it.
     */
    public TouchableWrapper(Context context) {
        super(context);
        try {
            updateMapAfterUserInterection = (UpdateMapAfterUserInterection) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Update the time when the user starts touching the screen.
                lastTouched = SystemClock.uptimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                final long now = SystemClock.uptimeMillis();
                // Example: a press at 1000 ms and a release at 1250 ms give 250 > 200, so the
                // listener runs; a release at 1150 ms (150) counts as a tap and is ignored.
                if (now - lastTouched > SCROLL_TIME) {
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                }
                break;

            default:
                break;
        }
        // Returning the parent's result leaves the map free to handle the same gestures.
        return super.dispatchTouchEvent(ev);
    }

}
