/*
 * Tests MGPermission's permission checks, its system permission requests and its settings dialog
 * on a Robolectric PatriotActivity. Request results come back through the activity's
 * onRequestPermissionsResult, and answer gathers the mg_permission_event lines logged under
 * JSBridge after the main looper runs, so each test reads what script would receive.
 */
package com.mg.cc2d;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.obravia.twelvelords.PatriotActivity;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MGPermissionTest {
    private static final String AUDIO = "android.permission.RECORD_AUDIO";
    private PatriotActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
    }

    /**
     * Clears the log first so only this answer's event is returned; an empty string means no event
     * was dispatched.
     */
    private String answer(int requestCode, int result) {
        ShadowLog.clear();
        a.onRequestPermissionsResult(requestCode, new String[] {AUDIO}, new int[] {result});
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogsForTag("JSBridge").stream().map(l -> l.msg)
                .filter(m -> m.contains("mg_permission_event")).collect(Collectors.joining());
    }

    @Test
    public void checkPermissionNeedsAllGranted() {
        String json = "[\"" + AUDIO + "\",\"android.permission.READ_CONTACTS\"]";
        shadowOf(a.getApplication()).grantPermissions(AUDIO);
        // checkPermission gives true only once every permission in the JSON array is granted, so
        // one grant of two gives false.
        assertFalse(MGPermission.checkPermission(json));
        shadowOf(a.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        assertTrue(MGPermission.checkPermission(json));
    }

    @Test
    public void requestAsksTheSystemAndAnswerReachesScript() {
        MGPermission.requestPermission("{\"permissions\":[\"" + AUDIO + "\"],\"rationale\":\"Mic\","
                + "\"positiveButtonText\":\"OK\",\"negativeButtonText\":\"Cancel\"}");
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // MGPermission asks with request code 123, and answer must pass the same code to reach its
        // handler.
        assertEquals(123, request.requestCode);
        assertEquals(AUDIO, request.requestedPermissions[0]);

        // A grant is reported as a map from permission to 0; code 124 is not the request code, so
        // no event is sent for it.
        assertTrue(answer(123, PERMISSION_GRANTED).endsWith(",{\"" + AUDIO + "\":0});"));
        assertEquals("", answer(124, PERMISSION_GRANTED));
    }

    @Test
    public void refusalIsForGoodWhenNoRationaleIsDue() {
        // A denial while a rationale is still due reports 1; with no rationale due it reports 2, a
        // refusal the system will not ask about again.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertTrue(answer(123, PERMISSION_DENIED).endsWith(":1});"));
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        assertTrue(answer(123, PERMISSION_DENIED).endsWith(":2});"));
    }

    @Test
    public void settingDialogOpensAppSettings() {
        MGPermission.showPermissionSetting("{\"rationale\":\"Use mic\","
                + "\"positiveButtonText\":\"Settings\",\"negativeButtonText\":\"Cancel\"}");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Use mic", shadowOf(dialog).getMessage().toString());
        // The positive button should open this app's details page in system settings, addressed by
        // a package: URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + a.getPackageName(), started.getDataString());
    }
}
