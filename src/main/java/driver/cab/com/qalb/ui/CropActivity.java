/*
 * Loads the image at the given path and shows it. A tap on the crop button cuts the largest
 * centred square, saves it as a JPEG and returns its path. Any failure, from a file that cannot be
 * decoded to a write error, ends the screen with RESULT_CANCELED.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import driver.cab.com.qalb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture given under "image-path" and returns a square copy cut from its centre. The
 * copy is written to the cache dir and its path goes back under the same key.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_IMAGE_PATH = "image-path";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // decodeFile returns null for a missing or unreadable file, and crop checks for that
        // before it touches the bitmap.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(KEY_IMAGE_PATH));
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        findViewById(R.id.crop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop:
                crop();
                break;
        }
    }

    private void crop() {
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square. For a 400x300 image, size is 300 and the cut starts at
        // x=50, y=0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // The time stamp gives each crop its own file name in the app's cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_IMAGE_PATH, file.getPath());
        setResult(RESULT_OK, data);
        finish();
    }
}
