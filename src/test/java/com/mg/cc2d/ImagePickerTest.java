/*
 * Drives the image picker through the activity under Robolectric: each pick sends a JSON config,
 * the test answers the chooser and, for rescaled picks, runs the real crop screen, then reads the
 * path the script was sent from the JSBridge log. ImagePicker keeps a singleton bound to an
 * activity, so setUp points it at each new activity and clears the log so only that test's events
 * are read. Picked content comes from an in-memory PNG served under one fixed URI.
 */
package com.mg.cc2d;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonParser;
import com.obravia.twelvelords.PatriotActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.stream.Collectors;

import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * Content URI the picker is answered with; serve registers the bytes the content resolver
     * returns for it.
     */
    private static final Uri PICKED = Uri.parse("content://com.android.providers.media.documents/document/image%3A1000");
    private PatriotActivity a;

    @Before
    public void setUp() throws Exception {
        a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        // The singleton keeps the activity it was made with: point it at this one.
        java.lang.reflect.Field activity = ImagePicker.class.getDeclaredField("activity");
        activity.setAccessible(true);
        activity.set(ImagePicker.getInstance(), a);
        ShadowLog.clear();
    }

    /** Serves bytes as PICKED. */
    private void serve(byte[] bytes) {
        // Each open gets a new stream over the same bytes, so the URI can be read more than once.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(bytes));
    }

    /** A 40x20 PNG, blue in its left quarter and red elsewhere. */
    private static byte[] png() {
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The left quarter is x 0 to 9 of 40; tests read pixel (0,0), blue here, to tell an
        // untouched copy from a centre crop.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 20; y++)
                image.setPixel(x, y, Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is ignored for PNG, which is lossless, so the pixels survive the round trip
        // exactly.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Intent pick(String cfg) {
        // Width and height are 16 for every pick and identifier comes before cfg's keys;
        // pickImageFrom must accept the config for any screen to be started.
        assertTrue(ImagePicker.pickImageFrom("{\"identifier\":\"avatar\",\"width\":16,\"height\":16," + cfg + "}"));
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // 2000 marks the pick request; the crop screen later uses 3000.
        assertEquals(2000, started.requestCode);
        return started.intent;
    }

    /** Runs the crop screen that the pick started and hands its result back to the activity. */
    private Intent crop() {
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        // Builds the real crop activity from the intent the picker started, so it sets its own
        // result code and data.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get());
        // Feeding that result back is what lets the picker finish and send its event.
        shadowOf(a).receiveResult(started.intent, screen.getResultCode(), screen.getResultIntent());
        return screen.getResultIntent();
    }

    /** The file path that the script was sent, or "" when it was sent nothing. */
    private String pickedPath() {
        // Events reach the log through the main looper, so it is drained first.
        shadowOf(getMainLooper()).idle();
        String event = ShadowLog.getLogsForTag("JSBridge").stream().map(l -> l.msg)
                .filter(m -> m.contains("mg_image_picker_event")).collect(Collectors.joining());
        if (event.isEmpty()) return "";
        // The identifier comes back as the last key of the event's object.
        assertTrue(event.contains("\"identifier\":\"avatar\"}"));
        // The JSON object spans the first '{' to the last '}' of the joined message; filePath is
        // read from it.
        return JsonParser.parseString(event.substring(event.indexOf('{'), event.lastIndexOf('}') + 1))
                .getAsJsonObject().get("filePath").getAsString();
    }

    @Test
    public void pickedImageIsCopiedThenReachesTheScript() {
        serve(png());
        Intent chooser = pick("\"rescale\":false");
        // The chooser wraps a GET_CONTENT request and offers camera capture as its first extra
        // choice.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Answering with the URI while rescale is false skips the crop screen.
        shadowOf(a).receiveResult(chooser, RESULT_OK, new Intent().setData(PICKED));
        String path = pickedPath();
        assertTrue(path.contains("/mg_photo_picker/"));
        // Width 40 and a blue corner show the file is the whole image, neither scaled nor cropped.
        Bitmap copy = BitmapFactory.decodeFile(path);
        assertEquals(40, copy.getWidth());
        assertEquals(Color.BLUE, copy.getPixel(0, 0));
    }

    @Test
    public void cameraPhotoIsSavedThenReachesTheScript() {
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The camera answers with a Bitmap under "data" rather than a URI; the picker saves it to
        // a file whose size matches it, 8x6.
        shadowOf(a).receiveResult(pick("\"rescale\":false"), RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap saved = BitmapFactory.decodeFile(pickedPath());
        assertEquals("8x6", saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void rescaleCropsTheCentreToTheSizeAsked() {
        serve(png());
        shadowOf(a).receiveResult(pick("\"rescale\":true,\"quality\":80,\"fileName\":\"me\",\"fileFormat\":\"png\""),
                RESULT_OK, new Intent().setData(PICKED));
        // With rescale on, the picked image goes to the crop screen, whose output path is also the
        // path sent to the script.
        Uri output = UCrop.getOutput(crop());
        assertTrue(output.getPath().endsWith("/mg_photo_picker/me.png"));
        assertEquals(output.getPath(), pickedPath());
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // A 16x16 centre crop of the 40x20 image takes its middle 20x20 square, x 10 to 29, which
        // is all red, so red at both corners shows the blue left quarter was cut away.
        assertEquals("16x16", cropped.getWidth() + "x" + cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(15, 15));
    }

    @Test
    public void otherFormatsAreJpgAndUnreadableOrCanceledSendNothing() {
        serve(png());
        Intent picker = pick("\"rescale\":true,\"fileName\":\"me\",\"fileFormat\":\"gif\"");
        shadowOf(a).receiveResult(picker, RESULT_OK, new Intent().setData(PICKED));
        // peek leaves the crop request in place for crop() to take.
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        // An unsupported format such as gif is cropped as JPEG.
        assertEquals("JPEG", started.getStringExtra("format"));
        // Deleting the crop's source file makes the crop fail, and the error comes back as an
        // IOException.
        assertTrue(new File(started.<Uri>getParcelableExtra("source").getPath()).delete());
        assertTrue(UCrop.getError(crop()) instanceof IOException);
        // A canceled pick with no data is checked next in the same log.
        shadowOf(a).receiveResult(pick("\"rescale\":false"), RESULT_CANCELED, null);
        // Neither the failed crop nor the cancel sent the script a path, so the joined log has no
        // picker event.
        assertEquals("", pickedPath());
    }

    @Test
    public void blockedFolderFailsThePickUntilItIsFreed() throws Exception {
        // Drops the singleton from the plugin listener list and clears it, so the next
        // pickImageFrom builds a new picker that sets up its folder again.
        java.lang.reflect.Field instance = ImagePicker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        java.lang.reflect.Field listeners = PluginWrapper.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).remove(instance.get(null));
        instance.set(null, null);
        File folder = FileUtils.getCacheDir(a, "mg_photo_picker", false);
        folder.delete();
        // A plain file where the cache folder should be keeps the folder from being made, and the
        // pick is refused.
        assertTrue(folder.createNewFile());
        assertFalse(ImagePicker.pickImageFrom("{\"rescale\":false}"));
        // Once the file is gone, the same kind of pick succeeds and writes into the folder.
        assertTrue(folder.delete());
        serve(png());
        shadowOf(a).receiveResult(pick("\"rescale\":false"), RESULT_OK, new Intent().setData(PICKED));
        assertTrue(pickedPath().contains("/mg_photo_picker/"));
    }

    @Test
    public void cameraIsAvailableWithEitherCamera() {
        // Neither camera feature is set at first; the front camera alone is enough to count as
        // available.
        assertFalse(ImagePicker.isCameraAvailable());
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        assertTrue(ImagePicker.isCameraAvailable());
    }
}
