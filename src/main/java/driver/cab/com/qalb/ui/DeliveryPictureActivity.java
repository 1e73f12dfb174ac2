/*
 * Hosts one DeliveryPictureFragment and takes a photo for it through the image chooser library.
 * The fragment calls takePicture with a slot number. The activity records that slot and opens the
 * capture flow. When onActivityResult hands the result back to the chooser manager, onImageChosen
 * returns the thumbnail path together with the recorded slot to the fragment on the UI thread.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DeliveryPictureFragment;

public class DeliveryPictureActivity extends BaseActivity implements ImageChooserListener
{

    public String imagePath = "";
    private ImageChooserManager imageChooserManager;
    /**
     * Slot value given to takePicture and passed back unchanged to setImageToImageView, so the
     * fragment can match a returned image to the request that started it.
     */
    private int detectButtonPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The picker may outlive this instance, as the camera often does; the slot comes back with
        // the saved state.
        if (savedInstanceState != null)
        {
            detectButtonPressed = savedInstanceState.getInt("detectButtonPressed");
        }

        // Rebuilt on every onCreate with the capture type, so choose() takes a new picture rather
        // than picking from a gallery.
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE);
        imageChooserManager.setImageChooserListener(this);

        // A fragment that survived recreation is found by tag and reused. Otherwise TAG serves as
        // the class name for Fragment.instantiate, and the activity's extras become its arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DeliveryPictureFragment.TAG);
        if (fragment == null)
        {
            fragment = Fragment.instantiate(this, DeliveryPictureFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, DeliveryPictureFragment.TAG).commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("detectButtonPressed", detectButtonPressed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 291 and 294 are the image chooser's request codes
        if (resultCode == RESULT_OK
                && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE))
        {
            // submit lets the manager process the returned data and report through onImageChosen
            // or onError; those callbacks wrap their work in runOnUiThread because they may not
            // arrive on the main thread.
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (image != null)
                {
                    // The thumbnail path is kept, not the full-size file, and that is the path the
                    // fragment receives.
                    imagePath = image.getFileThumbnail();
                    DeliveryPictureFragment fragment = (DeliveryPictureFragment) getSupportFragmentManager().findFragmentByTag(DeliveryPictureFragment.TAG);
                    // The cast needs the fragment under this tag to still be attached.
                    fragment.setImageToImageView(imagePath, detectButtonPressed);
                }
            }
        });
    }

    /**
     * The capture type yields one image through onImageChosen, so this batch callback has nothing
     * to do.
     */
    @Override
    public void onImagesChosen(ChosenImages images)
    {
    }

    public void takePicture(int path)
    {
        // Set before choose() so the slot is already recorded when the asynchronous result comes
        // back.
        detectButtonPressed = path;
        try
        {
            imageChooserManager.choose();
        }
        catch (Exception e)
        {
            // If choose() fails, the user sees a short toast, and the slot keeps the value just
            // assigned.
            e.printStackTrace();
            Toast.makeText(DeliveryPictureActivity.this,
                    "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(final String s)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The toast shows fixed text; the message s is not displayed.
                Toast.makeText(DeliveryPictureActivity.this, " Error ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // After onBackPressed the switch falls through to super, which gets the item too.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
