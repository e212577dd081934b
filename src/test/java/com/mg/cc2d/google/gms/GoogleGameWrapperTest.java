/*
 * Tests Google Play Games sign-in through MGUtil.connectGooglePlayGame, reading the
 * google_play_game events that reach script as JSBridge log lines. start resets the sign-in client
 * and can install a Play services package so the wrapper finds it available; answer completes the
 * sign-in screen, which must be started with request code 9001. The expected results are code 0
 * with the account id on success, 1 when sign-in is canceled, and 2 without Play services.
 */
package com.mg.cc2d.google.gms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.mg.cc2d.MGUtil;
import com.obravia.twelvelords.PatriotActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameWrapperTest {
    // The sign-in client is kept statically once made, so it is dropped before each start.
    private PatriotActivity start(boolean playServices) throws Exception {
        Field client = GoogleGameWrapper.class.getDeclaredField("mGoogleSignInClient");
        client.setAccessible(true);
        // The field is static, so null is passed as the target object.
        client.set(null, null);
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        PatriotActivity a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        // Drops the logs from activity setup so only connect events are read.
        ShadowLog.clear();
        return a;
    }

    private static String connect() {
        MGUtil.connectGooglePlayGame();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("JSBridge").toString();
    }

    private static String answer(PatriotActivity a, int resultCode, Intent data) {
        IntentForResult screen = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        ShadowLog.clear();
        shadowOf(a).receiveResult(screen.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("JSBridge").toString();
    }

    // The only test that signs in, so no account is remembered when it starts.
    @Test
    public void signInThenSilentSignIn() throws Exception {
        PatriotActivity a = start(true);
        connect();
        assertTrue(answer(a, Activity.RESULT_CANCELED, null).contains("\"google_play_game\",{code: 1}"));
        connect();
        Intent ok = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "acc-7");
        assertTrue(answer(a, Activity.RESULT_OK, ok).contains("\"google_play_game\",{code: 0,id:\"acc-7\"}"));
        ShadowLog.clear();
        // After one success, connecting again signs in silently: the same id comes back and no
        // further sign-in screen is started.
        assertTrue(connect().contains("{code: 0,id:\"acc-7\"}"));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void noPlayServices() throws Exception {
        PatriotActivity a = start(false);
        // Without the services package, connect answers code 2 and starts no sign-in screen.
        assertTrue(connect().contains("\"google_play_game\",{code: 2}"));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
