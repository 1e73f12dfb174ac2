// Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager (image-chooser-library, not served).
// choose() starts the camera (ChooserType.REQUEST_CAPTURE_PICTURE) or the gallery
// (ChooserType.REQUEST_PICK_PICTURE) for result; submit() saves the returned picture (a content or
// file URI, or the camera's bitmap) as a file in the cache directory and reports it to the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void choose() throws Exception {
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            // With no EXTRA_OUTPUT, the camera returns only a small thumbnail bitmap in the data
            // extra, which submit saves; the library has the camera write a full-size file.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        // There is no listener check here, unlike the library, which throws
        // IllegalArgumentException when no listener is set.
        activity.startActivityForResult(intent, type);
    }

    public void submit(int requestCode, Intent data) {
        File file = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = data == null ? null : data.getData();
            Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (uri != null) {
                copy(uri, file);
            } else if (bitmap != null) {
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else {
                listener.onError("No image returned");
                return;
            }
        } catch (IOException | RuntimeException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
