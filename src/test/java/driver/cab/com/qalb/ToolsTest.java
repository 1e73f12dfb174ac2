/*
 * Tests three driver tools on the signed-in home screen and the device shadows: the QR code
 * screen, the flashlight strobe and the share action. The QR image is read back as pixels and
 * decoded with ZXing to recover its text. The flashlight test gives the shadow package manager a
 * camera flash and registers a camera, then reads FlashLight's private camera by reflection. The
 * share test calls the home screen's private share method by reflection and inspects the chooser
 * it starts.
 */
package driver.cab.com.qalb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Method;

import driver.cab.com.qalb.flashlight.FlashLight;
import driver.cab.com.qalb.ui.DriverQrCodeActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.ActivityUtils;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ToolsTest {

    @Test
    public void qrCodeScreenShowsTheDriversIdAsAQrCode() throws Exception {
        MainScreenActivity home = home();
        // The helper only starts the QR screen, so the test builds that activity from the intent
        // recorded on the home screen.
        ActivityUtils.startDriverQrCode(home);
        ActivityController<DriverQrCodeActivity> c = Robolectric.buildActivity(DriverQrCodeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ImageView image = (ImageView) c.get().findViewById(R.id.qr_code);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the bitmap into ARGB ints, one row of width pixels after another, the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text must be the seeded driver's id, the same key the server state files the
        // driver under.
        assertEquals("drv-sam", text);
        c.pause().stop().destroy();
    }

    @Test
    public void flashLightStrobesTheCameraFlashUntilStopped() throws Exception {
        // Both steps are needed: the feature flag makes the flash look available, and camera info
        // 0 gives Camera.open a camera to return.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FlashLight light = new FlashLight();
        assertTrue(light.startBlinking(app()));
        assertTrue(light.isFlashOn());
        // The 100 ms pause lets the strobe thread open the camera and start the preview before the
        // private field is read.
        Thread.sleep(100);
        Camera camera = cameraOf(light);
        // the strobe thread runs the preview with the flash parameters (Robolectric's camera keeps one
        // Parameters object, so the torch / off modes themselves cannot be told apart here)
        assertTrue(shadowOf(camera).isPreviewing());
        // After stopping, the flash state must read off and the camera must have been released.
        light.stopCamera();
        assertFalse(light.isFlashOn());
        assertTrue(shadowOf(camera).isReleased());
    }

    private static Camera cameraOf(FlashLight light) throws Exception {
        // The private field is found by name, so renaming it in FlashLight makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = FlashLight.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(light);
    }

    @Test
    public void shareOffersTheAppTextToOtherApps() throws Exception {
        MainScreenActivity home = home();
        // The private method is reached by reflection; the intent it starts is a chooser that
        // wraps the ACTION_SEND intent checked below.
        Method share = MainScreenActivity.class.getDeclaredMethod("shareTextUrl");
        share.setAccessible(true);
        share.invoke(home);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sample Taxi Coming Soon"));
    }
}
