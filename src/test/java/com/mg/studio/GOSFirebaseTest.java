/*
 * Tests GOSFirebase's phone and password login, current-user lookup and logout, reading results
 * from JSBridge log lines. Each test starts signed out, because start runs init and logout and
 * then clears the log. Login screens are started for result with request code 111, and answer
 * returns a result code plus an intent whose AuthUI extras carry the signed-in user or the error.
 */
package com.mg.studio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.firebase.ui.auth.AuthUI;
import com.obravia.twelvelords.PatriotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GOSFirebaseTest {
    private PatriotActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        assertTrue(GOSFirebase.init());
        assertTrue(GOSFirebase.logout());
        ShadowLog.clear();
    }

    private String events() {
        shadowOf(Looper.getMainLooper()).idle();
        String s = ShadowLog.getLogsForTag("JSBridge").toString();
        ShadowLog.clear();
        return s;
    }

    private String answer(int resultCode, Intent data) {
        IntentForResult screen = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, screen.requestCode);
        shadowOf(a).receiveResult(screen.intent, resultCode, data);
        return events();
    }

    private static Intent user() {
        return new Intent().putExtra(AuthUI.EXTRA_UID, "u1").putExtra(AuthUI.EXTRA_PHONE, "+8490")
                .putExtra(AuthUI.EXTRA_EMAIL, "e@x.vn").putExtra(AuthUI.EXTRA_TOKEN, "t1");
    }

    @Test
    public void loginByPhoneThenAtOnce() {
        GOSFirebase.loginByPhone();
        String ev = answer(Activity.RESULT_OK, user());
        for (String s : new String[] {"gos_firebase_phone_auth_event", "\"code\":0", "\"userId\":\"u1\"",
                "\"phone\":\"+8490\"", "\"email\":\"e@x.vn\"", "\"token\":\"t1\""}) {
            assertTrue(ev, ev.contains(s));
        }
        // Once signed in, phone login answers at once with the same user and starts no screen.
        GOSFirebase.loginByPhone();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(events().contains("\"userId\":\"u1\""));
    }

    @Test
    public void loginByPasswordFailures() {
        GOSFirebase.loginByPassword();
        // A cancel with no data reports error -1 and back_cancel; RESULT_OK with no extras gives
        // code 1 and error 0; a cancel carrying an error code passes that code and its message
        // through.
        String ev = answer(Activity.RESULT_CANCELED, null);
        assertTrue(ev, ev.contains("\"error\":-1") && ev.contains("back_cancel"));
        GOSFirebase.loginByPassword();
        ev = answer(Activity.RESULT_OK, new Intent());
        assertTrue(ev, ev.contains("\"code\":1") && ev.contains("\"error\":0"));
        GOSFirebase.loginByPassword();
        ev = answer(Activity.RESULT_CANCELED, new Intent().putExtra(AuthUI.EXTRA_ERROR_CODE, 5)
                .putExtra(AuthUI.EXTRA_ERROR_MESSAGE, "no network"));
        assertTrue(ev, ev.contains("\"error\":5") && ev.contains("\"errorMessage\":\"no network\""));
        // A user whose token is missing still fails, with code 1 and error_getting_idtoken.
        Intent noToken = user();
        noToken.removeExtra(AuthUI.EXTRA_TOKEN);
        GOSFirebase.loginByPassword();
        ev = answer(Activity.RESULT_OK, noToken);
        assertTrue(ev, ev.contains("\"code\":1") && ev.contains("error_getting_idtoken"));
    }

    @Test
    public void currentUserAndLogout() {
        // Signed out, getCurrentUser gives null; after a login its JSON holds the user id and
        // token, and a logout returns it to null.
        assertNull(GOSFirebase.getCurrentUser(false));
        GOSFirebase.loginByPassword();
        answer(Activity.RESULT_OK, user());
        String json = GOSFirebase.getCurrentUser(true);
        assertTrue(json, json.contains("\"userId\":\"u1\"") && json.contains("\"token\":\"t1\""));
        assertTrue(GOSFirebase.logout());
        assertNull(GOSFirebase.getCurrentUser(false));
    }
}
