// Stand-in for the esafirm image picker, which no served package gives here: asks the system's
// content picker (ACTION_GET_CONTENT) for one image and reads the chosen file from the result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.Collections;
import java.util.List;

public class ImagePicker {
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** The content picker returns one item unless asked for more, so single() needs nothing. */
    public ImagePicker single() {
        return this;
    }

    /** The content picker hands back whatever was chosen: there is no other mode to set. */
    public ImagePicker returnMode(ReturnMode mode) {
        return this;
    }

    /** The content picker has no camera button, so neither this nor where shots go is set. */
    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker imageFullDirectory(String directory) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /** The chosen file is the path of the result's data Uri. */
    public static List<Image> getImages(Intent data) {
        return Collections.singletonList(new Image(data.getData().getPath()));
    }
}
