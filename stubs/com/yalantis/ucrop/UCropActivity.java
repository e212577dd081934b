// Stand-in for uCrop's crop screen, which no served package gives here. It shows nothing: it cuts
// the centre of the source image to the aspect ratio asked, scales that down to fit the max result
// size, writes it to the destination in the format and quality asked and answers RESULT_OK with
// the output Uri; a source it can't read or an output it can't write answers UCrop.RESULT_ERROR
// with the error. The circle layer and the bar colours belong to a screen, so they are not used.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra("output");
        try {
            writeCrop(intent, output);
            setResult(RESULT_OK, new Intent().putExtra("output", output));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("error", e));
        }
        finish();
    }

    private void writeCrop(Intent intent, Uri output) throws IOException {
        Uri source = intent.getParcelableExtra("source");
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Can't read an image from " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float x = intent.getFloatExtra("aspectX", 0);
        float y = intent.getFloatExtra("aspectY", 0);
        float ratio = x > 0 && y > 0 ? x / y : (float) width / height;
        int cropWidth = Math.min(width, Math.round(height * ratio));
        int cropHeight = Math.min(height, Math.round(width / ratio));
        Bitmap crop = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        float scale = 1;
        int maxWidth = intent.getIntExtra("maxWidth", 0);
        int maxHeight = intent.getIntExtra("maxHeight", 0);
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / cropWidth);
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / cropHeight);
        if (scale < 1) {
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        String format = intent.getStringExtra("format");
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (!crop.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                    intent.getIntExtra("quality", 90), out)) {
                throw new IOException("Can't write the crop to " + output);
            }
        }
    }
}
