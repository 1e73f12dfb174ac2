// Stand-in for me.iwf.photopicker.utils.PhotoPickerIntent (PhotoPicker, not served).
// Asks the system for images (ACTION_GET_CONTENT, image/*). The app reads the picked file paths from
// the result's KEY_SELECTED_PHOTOS string-list extra.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

public class PhotoPickerIntent extends Intent {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public PhotoPickerIntent(Context packageContext) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
        addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
    }
}
