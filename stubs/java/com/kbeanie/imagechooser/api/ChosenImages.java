// Stand-in for com.kbeanie.imagechooser.api.ChosenImages (image-chooser-library, not served).
// Only named by the app's listener; this stand-in picks single images.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
