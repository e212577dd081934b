package com.mg.cc2d;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obravia.twelvelords.PatriotActivity;
import com.yalantis.ucrop.UCrop;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private static final Intent PICKED = new Intent().setData(Uri.parse("file:///sd/cat.jpg"));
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

    private Intent pick(String cfg) {
        assertTrue(ImagePicker.pickImageFrom("{\"identifier\":\"avatar\",\"width\":256,\"height\":128," + cfg + "}"));
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        return started.intent;
    }

    private String events() {
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogsForTag("JSBridge").stream().map(l -> l.msg)
                .filter(m -> m.contains("mg_image_picker_event")).collect(Collectors.joining());
    }

    @Test
    public void pickedImageReachesTheScript() {
        Intent picker = pick("\"rescale\":false");
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, RESULT_OK, PICKED);
        assertTrue(events().contains("{\"filePath\":\"/sd/cat.jpg\",\"identifier\":\"avatar\"}"));
    }

    @Test
    public void rescaleCropsThenReportsTheOutput() {
        Intent picker = pick("\"rescale\":true,\"quality\":80,\"cropShape\":\"circle\",\"fileName\":\"me\",\"fileFormat\":\"png\"");
        shadowOf(a).receiveResult(picker, RESULT_OK, PICKED);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3000, crop.requestCode);
        Intent in = crop.intent;
        assertEquals(PICKED.getData(), in.getParcelableExtra("source"));
        Uri output = in.getParcelableExtra("output");
        assertTrue(output.getPath().endsWith("/mg_photo_picker/me.png"));
        assertEquals("256x128 PNG 80 true", in.getIntExtra("maxWidth", 0) + "x" + in.getIntExtra("maxHeight", 0)
                + " " + in.getStringExtra("format") + " " + in.getIntExtra("quality", 0) + " " + in.getBooleanExtra("circle", false));
        shadowOf(a).receiveResult(in, RESULT_OK, new Intent().putExtra("output", output));
        assertTrue(events().contains("{\"filePath\":\"" + output.getPath() + "\",\"identifier\":\"avatar\"}"));
    }

    @Test
    public void otherFormatsAreJpgAndCancelOrErrorSendNothing() {
        shadowOf(a).receiveResult(pick("\"rescale\":true,\"fileName\":\"me\",\"fileFormat\":\"gif\""), RESULT_OK, PICKED);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("JPEG", crop.getStringExtra("format"));
        assertTrue(crop.<Uri>getParcelableExtra("output").getPath().endsWith("/me.jpg"));
        shadowOf(a).receiveResult(crop, UCrop.RESULT_ERROR, new Intent());
        shadowOf(a).receiveResult(pick("\"rescale\":false"), RESULT_CANCELED, null);
        assertEquals("", events());
    }

    @Test
    public void cameraIsAvailableWithEitherCamera() {
        assertFalse(ImagePicker.isCameraAvailable());
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        assertTrue(ImagePicker.isCameraAvailable());
    }
}
