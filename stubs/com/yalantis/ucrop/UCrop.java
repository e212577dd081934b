// Stand-in for uCrop, which no served package gives here: starts its crop screen, UCropActivity,
// for result (the source, the destination and the options as extras) and reads the cropped
// output, or the error, from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;
    private final Intent intent;

    private UCrop(Uri source, Uri destination) {
        intent = new Intent().putExtra("source", source).putExtra("output", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        intent.putExtras(options.extras);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), requestCode);
    }

    /** The crop screen answers with the Uri it wrote, under the same key it was given it. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("output");
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("error");
    }

    public static class Options {
        private final Bundle extras = new Bundle();

        public void withMaxResultSize(int width, int height) {
            extras.putInt("maxWidth", width);
            extras.putInt("maxHeight", height);
        }

        public void withAspectRatio(float x, float y) {
            extras.putFloat("aspectX", x);
            extras.putFloat("aspectY", y);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            extras.putString("format", format.name());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt("quality", quality);
        }

        public void setCircleDimmedLayer(boolean circle) {
            extras.putBoolean("circle", circle);
        }

        public void setToolbarColor(int color) {
            extras.putInt("toolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            extras.putInt("statusBarColor", color);
        }
    }
}
