// Stand-in for com.kbeanie.imagechooser.api.ChosenImage (image-chooser-library, not served).
// A picked picture, saved as a file in the app's cache directory.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String fileThumbnail;

    ChosenImage(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    /**
     * This is the path of the full saved picture; the library returns a scaled thumbnail instead.
     */
    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
