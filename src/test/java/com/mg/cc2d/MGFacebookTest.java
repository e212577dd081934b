/*
 * Tests the Facebook bridge under Robolectric: each call goes in as a JSON string, starts a screen
 * or a request, and its answer comes back as a mg_facebook_event line in the JSBridge log, of
 * which only the newest is checked. Login goes through a LoginManager screen that finishLogin
 * answers with a user id, token and granted and denied permissions; the data that login reports is
 * what getAccessToken returns until logout. App events are checked through the AppEventsLogger log
 * tag.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.obravia.twelvelords.PatriotActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MGFacebookTest {
    /**
     * Every bridge answer starts with this dispatch prefix and ends with "});".
     */
    private static final String EVENT = "cc.eventManager.dispatchCustomEvent(\"mg_facebook_event\",";
    private PatriotActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        MGFacebook.logout(); // the singleton's isLoggedIn outlives each test
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // The newest line for the tag, or null when none was logged.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private Intent login(String permissions) {
        MGFacebook.login("{\"permissions\":" + permissions + "}");
        idle();
        // The login request is the screen started for a result once the main looper has run.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private void finishLogin(Intent request, String userId, String token) {
        // Answers with email granted and user_friends denied, so reports carry both lists.
        Intent result = new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId)
                .putExtra(LoginManager.EXTRA_TOKEN, token)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList("email")))
                .putStringArrayListExtra(LoginManager.EXTRA_DENIED_PERMISSIONS, new ArrayList<>(Arrays.asList("user_friends")));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void readLoginReportsTheScreensResultAndSetsTheToken() {
        Intent request = login("[\"public_profile\",\"email\",\"user_friends\"]");
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());
        // Read permissions alone give a non-publish login; the default of true makes a missing
        // extra fail.
        assertFalse(request.getBooleanExtra(LoginManager.EXTRA_PUBLISH, true));
        assertEquals(Arrays.asList("public_profile", "email", "user_friends"),
                request.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        finishLogin(request, "1001", "tok-a");
        // The reported data holds the user id, the token and the two permission lists in that
        // order, and the same JSON is kept as the access token.
        String data = "{\"userId\":\"1001\",\"accessToken\":\"tok-a\",\"permissions\":[\"email\"],"
                + "\"deniedPermissions\":[\"user_friends\"]}";
        assertEquals(EVENT + "{\"request\":\"login\",\"response\":0,\"data\":" + data + "});", lastLog("JSBridge"));
        assertEquals(data, MGFacebook.getAccessToken());
    }

    @Test
    public void aPublishPermissionStartsAPublishLogin() {
        Intent request = login("[\"public_profile\",\"publish_actions\"]");
        // One publish permission, publish_actions, makes the whole request a publish login while
        // keeping every permission asked for.
        assertTrue(request.getBooleanExtra(LoginManager.EXTRA_PUBLISH, false));
        assertEquals(Arrays.asList("public_profile", "publish_actions"),
                request.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
    }

    @Test
    public void canceledLoginAnswers1() {
        // A canceled screen answers response 1 with no data.
        shadowOf(a).receiveResult(login("[\"email\"]"), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(EVENT + "{\"request\":\"login\",\"response\":1});", lastLog("JSBridge"));
    }

    @Test
    public void failedLoginAnswers2WithTheMessage() {
        // An error extra on a RESULT_OK answer still fails the login, with response 2 and the
        // extra as errorMsg.
        Intent error = new Intent().putExtra(LoginManager.EXTRA_ERROR, "Network unreachable");
        shadowOf(a).receiveResult(login("[\"email\"]"), Activity.RESULT_OK, error);
        idle();
        assertEquals(EVENT + "{\"request\":\"login\",\"response\":2,\"errorMsg\":\"Network unreachable\"});",
                lastLog("JSBridge"));
    }

    @Test
    public void logoutClearsTheTokenAndLetsTheNextLoginReport() {
        finishLogin(login("[\"email\"]"), "7", "tok-b");
        // After logout the token is null, and a second login is reported again with the new user
        // and token.
        MGFacebook.logout();
        idle();
        assertNull(MGFacebook.getAccessToken());
        ShadowLog.clear();
        finishLogin(login("[\"email\"]"), "8", "tok-c");
        assertTrue(lastLog("JSBridge").contains("\"response\":0,\"data\":{\"userId\":\"8\",\"accessToken\":\"tok-c\""));
    }

    @Test
    public void graphRequestAnswersTheErrorWithItsCorrelationId() {
        // With nobody logged in the graph request fails with error -1 and echoes correlationId 7
        // from the request.
        MGFacebook.graphRequest("{\"path\":\"me\",\"method\":\"get\",\"params\":{\"fields\":\"id\"},\"correlationId\":7}");
        idle();
        assertEquals(EVENT + "{\"request\":\"graphRequest\",\"response\":2,\"error\":-1,"
                + "\"errorMsg\":\"No access token: nobody is logged in\",\"correlationId\":7});", lastLog("JSBridge"));
    }

    @Test
    public void shareLinkStartsAShareOfTheLink() {
        // Sharing starts a plain ACTION_SEND, not for a result, whose text is the quote, a
        // newline, then the URL.
        MGFacebook.shareLink("{\"url\":\"https://example.org/x\",\"quote\":\"Join me\"}");
        idle();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me\nhttps://example.org/x", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logAppEventLogsEachOverloadWithItsParams() {
        // An empty params string logs null params.
        MGFacebook.logAppEvent("start", "");
        assertEquals("event: start, valueToSum: null, params: null", lastLog("AppEventsLogger"));
        // The float overload fills valueToSum.
        MGFacebook.logAppEvent("buy", 2.5f);
        assertEquals("event: buy, valueToSum: 2.5, params: null", lastLog("AppEventsLogger"));
        // A JSON number comes out as a double in the Bundle, so 3 becomes 3.0, while a string
        // value stays a string.
        MGFacebook.logAppEvent("level", "{\"level\":3}");
        assertEquals("event: level, valueToSum: null, params: Bundle[{level=3.0}]", lastLog("AppEventsLogger"));
        MGFacebook.logAppEvent("buy", 1.5f, "{\"item\":\"sword\"}");
        assertEquals("event: buy, valueToSum: 1.5, params: Bundle[{item=sword}]", lastLog("AppEventsLogger"));
    }
}
