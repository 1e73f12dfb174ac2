/*
 * Runs the app's launcher activity under Robolectric with native drawing, follows it on to the
 * activity it hands over to, then renders that window to a PNG file and prints the texts it shows.
 * The start method finds the launcher through the package manager and skips started intents that
 * name no component. It then pumps the main looper so late replies can land, draws the decor view
 * into a bitmap and walks the view tree through print.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README "start"): Robolectric as the Android host. The application (MyApp) is
 * created from the manifest, then the manifest's launcher activity is started (on a new device it
 * hands on to the tutorial, which is then started); the window is saved as target/start.png and the
 * texts on screen are printed.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the class to build; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents with no component are implicit ones such as the permission request; draining
        // them leaves next as the first explicit start, or null.
        while (next != null && next.getComponent() == null) {   // the location permission request
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The handed-on activity is built only when the launcher finished itself; otherwise the
        // launcher stays the captured screen even if it started something.
        if (activity.isFinishing() && next != null) {   // the launcher handed on (the tutorial on a new device)
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // 100 rounds of idling with 20 ms real sleeps give asynchronous work about two seconds to
        // post its results before the capture.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream cannot be opened.
        try (OutputStream os = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " (saved as target/start.png):");
        print(decor);
    }

    /**
     * Depth-first walk of the view tree; a view that is not VISIBLE is skipped together with all
     * its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint, and a hint is printed in parentheses, so an empty field with
            // hint Email prints "(Email)"; with neither, nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
