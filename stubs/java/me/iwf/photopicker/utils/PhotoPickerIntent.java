// Stand-in for me.iwf.photopicker.utils.PhotoPickerIntent (PhotoPicker, not served).
// Opens the picker screen (the stand-in PhotoPickerActivity, which asks the system for images). The app
// reads the picked file paths from the result's KEY_SELECTED_PHOTOS string-list extra.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }
}
