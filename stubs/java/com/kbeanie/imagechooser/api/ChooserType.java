// Stand-in for com.kbeanie.imagechooser.api.ChooserType (image-chooser-library, not served).
// The chooser types, which are also the request codes the activity result comes back with.
package com.kbeanie.imagechooser.api;

public final class ChooserType {

    /** Pick an existing picture from the gallery. */
    public static final int REQUEST_PICK_PICTURE = 291;

    /** Take a new picture with the camera. */
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
