// Stand-in for the esafirm image picker, which no served package gives here: asks the system's
// content picker (ACTION_GET_CONTENT) for one image, in a chooser that offers the camera beside it
// when asked, and makes what comes back a file in the picker's directory: a chosen item is copied
// there through the ContentResolver, a photo (the result's "data" bitmap) is saved there.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

public class ImagePicker {
    /** What the last started pick reads with and writes to: getImages has only the result. */
    private static Context sContext;
    private static File sDirectory;
    private final Activity activity;
    private boolean showCamera;
    private File directory;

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

    public ImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public ImagePicker imageFullDirectory(String directory) {
        this.directory = new File(directory);
        return this;
    }

    public void start(int requestCode) {
        sContext = activity.getApplicationContext();
        sDirectory = directory;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (showCamera) {
            pick = Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(pick, requestCode);
    }

    /** The chosen item, or the photo taken, as a file in the directory of the last pick. */
    public static List<Image> getImages(Intent data) {
        Uri uri = data.getData();
        File file = new File(sDirectory, uri != null ? uri.getLastPathSegment() : "IMG_" + System.currentTimeMillis() + ".jpg");
        sDirectory.mkdirs();
        try {
            if (uri != null) {
                try (InputStream in = sContext.getContentResolver().openInputStream(uri)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                Bitmap photo = data.getParcelableExtra("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Collections.singletonList(new Image(file.getPath()));
    }
}
