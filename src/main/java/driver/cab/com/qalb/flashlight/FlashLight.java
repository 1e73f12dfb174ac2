/*
 * Blinks the camera flash from a background thread. startBlinking checks for the flash feature,
 * opens the camera and caches its parameters, and then starts a StroboRunner that switches the
 * torch on and off in turn. The runner reads the camera and camParams fields that cameraOpen set
 * before the thread started. stopCamera stops and joins that thread and only then releases the
 * camera, so the two methods are meant to be called as a pair.
 */
package driver.cab.com.qalb.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class FlashLight {

    /**
     * camera instance for accessing camera
     */
    private Camera camera;

    /**
     * camera parameter class for accessing camera parameters
     */
    private Camera.Parameters camParams;

    /**
     * for running the flash blinking in a separate thread
     */
    private Thread mThread;

    /**
     * holds true if flash is on
     */
    private boolean isFlashOn;

    private StroboRunner runner;
    /**
     * Creates the Instance of camera
     *
     * @throws Exception
     */
    private void cameraOpen() throws Exception {
        // camParams is captured once here and later reused by the runner as its flash-off
        // parameter set.
        camera = Camera.open();
        camParams = camera.getParameters();
    }

    /**
     * check whether the flash light feature is available or not.
     *
     * @param mContext
     * @return
     */
    private boolean hasFlash(Context mContext) {
        return mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Starts the flashing with a period of 300ms
     *
     * @param mContext
     * @return
     */
    public boolean startBlinking(Context mContext) {
        //starts the blinking thread only if flash is available
        boolean blink = false;
        // Returns false without touching the camera when the device reports no flash, and also
        // returns false when opening the camera throws.
        if (hasFlash(mContext)) {
            blink = true;
            try {
                cameraOpen();//open the camera
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // isFlashOn means the blinking thread is running, not that the flash is lit at this
            // moment.
            isFlashOn = true;
            runner = new StroboRunner();
            mThread = new Thread(runner);
            mThread.start();
        }
        return blink;
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }


    public void stopCamera() {
        if (runner != null) {
            runner.stopRunning = true;
        }
        if (mThread != null) {
            // The interrupt wakes the runner out of Thread.sleep. The resulting
            // InterruptedException is swallowed by the runner's catch, which ends the loop, so
            // join returns promptly.
            mThread.interrupt();
            try {
                // Joining first guarantees that the runner no longer calls setParameters or
                // startPreview on the camera that is released below.
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mThread = null;
        if (camera != null) {
            // The camera is stopped and released only after the thread has ended, and the fields
            // are then cleared so that a later startBlinking opens it afresh.
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        isFlashOn = false;
    }

    /**
     * Runnable class that toggles the flash on and off until stopped
     */
    private class StroboRunner implements Runnable {
        /**
         * One cycle lasts 300 ms: the torch is on for 300 - freq ms and off for freq ms, so 150
         * gives 150/150 and 200 gives 100 on and 200 off. freq must stay between 0 and 300,
         * because a negative sleep throws and ends the loop.
         */
        int freq = 150;
        boolean stopRunning = false;

        public void run() {
            // paramsOn is a fresh copy taken from the camera while paramsOff reuses the cached
            // camParams, so the two flash modes sit in separate objects and can be switched
            // without rebuilding them each cycle.
            Camera.Parameters paramsOn = camera.getParameters();
            Camera.Parameters paramsOff = camParams;
            paramsOn.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            paramsOff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            try {
                while (!stopRunning) {
                    camera.setParameters(paramsOn);
                    camera.startPreview();
                    Thread.sleep(300 - freq);
                    camera.setParameters(paramsOff);
                    camera.startPreview();
                    Thread.sleep(freq);
                }
            } catch (Throwable e) {
            }
        }
    }
}
