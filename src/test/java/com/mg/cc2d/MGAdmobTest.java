/*
 * Exercises the ad bridge against the activity: calls go in as JSON strings through static
 * methods, and results come back as mg_admob_event lines in the JSBridge log, which events()
 * drains. Banners are checked as AdView windows in the activity's WindowManager, and full-screen
 * ads as activity screens that answer() completes with a result code and extras. Because
 * MGAdmob.INSTANCE is static, setUp destroys every ad of the earlier instance before installing a
 * fresh one, and most steps idle the main looper so posted work runs before checks.
 */
package com.mg.cc2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.obravia.twelvelords.PatriotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * xhdpi has density 2, so banner pixel sizes are twice their dp sizes, e.g. 640x100 for adSize 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MGAdmobTest {
    /**
     * adPosition 4 puts the banner at Gravity.BOTTOM, as the show test checks.
     */
    private static final String BANNER = "{\"adType\":1,\"adUnitId\":\"u1\",\"adSize\":1,\"adPosition\":4}";
    private static final String INTER = "{\"adType\":2,\"adUnitId\":\"u2\"}";
    private static final String VIDEO = "{\"adType\":3,\"adUnitId\":\"u3\"}";
    private ActivityController<PatriotActivity> controller;
    private PatriotActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(PatriotActivity.class).setup();
        activity = controller.get();
        // INSTANCE outlives the test and its banner would keep an earlier activity's WindowManager:
        // release its ads and start each test with a fresh one, first inited with no app id.
        MGAdmob.destroy("");
        idle();
        MGAdmob.INSTANCE = new MGAdmob();
        MGAdmob.init("");
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String events() {
        idle();
        StringBuilder sb = new StringBuilder();
        // Clearing after reading means each call returns only events logged since the previous
        // call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSBridge"))
            sb.append(item.msg).append('\n');
        ShadowLog.clear();
        return sb.toString();
    }

    private static String event(int code, int type) {
        // Only a prefix is built, so a match fixes the code and the request's adType and leaves
        // the rest of the request free; e.g. event(1, 2) matches a show of adType 2.
        return "\"mg_admob_event\",{\"code\":" + code + ",\"request\":{\"adType\":" + type;
    }

    /** Whether the log has each event, each after the one before. */
    private static boolean inOrder(String log, String... events) {
        int at = -1;
        for (String e : events) {
            // Each search starts just past the previous match; in the log "x y z", asking for y
            // then x fails because no x follows y.
            at = log.indexOf(e, at + 1);
            if (at < 0)
                return false;
        }
        return true;
    }

    /** Answers the ad screen that show started; returns the ad unit it was started for. */
    private String answer(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // getNext takes the screen off the list, so each call answers a different screen.
        Intent screen = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(screen, resultCode, data);
        return screen.getStringExtra("adUnitId");
    }

    private AdView banner() {
        // Only an attached AdView counts, so a hidden or destroyed banner gives null.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews())
            if (v instanceof AdView && v.isAttachedToWindow())
                return (AdView) v;
        return null;
    }

    private AdView showBanner() {
        MGAdmob.load("[" + BANNER + "]");
        MGAdmob.show(BANNER);
        idle();
        return banner();
    }

    @Test
    public void secondInitKeepsLoadedAds() {
        MGAdmob.load("[" + INTER + "]");
        idle();
        // An init with an app id after loading keeps the loaded ad: show still logs code 1 for
        // adType 2.
        MGAdmob.init("ca-app-pub-1");
        MGAdmob.show(INTER);
        assertTrue(events().contains(event(1, 2)));
    }

    @Test
    public void loadReportsEachKnownTypeWithBannerPixels() {
        // adType 9 is not a known type and logs nothing, hence three events for four requests.
        MGAdmob.load("[" + BANNER + "," + INTER + "," + VIDEO + ",{\"adType\":9,\"adUnitId\":\"u9\"}]");
        String log = events();
        // The banner reports its pixel size, 320x50 dp at density 2; the other types report zeros.
        assertTrue(log.contains(event(0, 1) + ",\"adSize\":1,\"adWidth\":640,\"adHeight\":100}}"));
        assertTrue(log.contains(event(0, 2) + ",\"adSize\":0,\"adWidth\":0,\"adHeight\":0}}"));
        assertTrue(log.contains(event(0, 3)));
        // Splitting on the event name gives one more piece than there are events.
        assertEquals(3, log.split("mg_admob_event").length - 1);
    }

    @Test
    public void newAdSizeRebuildsBanner() {
        AdView old = showBanner();
        ShadowLog.clear();
        // Loading the same unit with adSize 2 reports 600x500 pixels and replaces the banner
        // already shown.
        MGAdmob.load("[{\"adType\":1,\"adUnitId\":\"u1\",\"adSize\":2}]");
        assertTrue(events().contains(event(0, 1) + ",\"adSize\":2,\"adWidth\":600,\"adHeight\":500}}"));
        assertFalse(old.isAttachedToWindow());
    }

    @Test
    public void showAddsBannerAtGravityAndOpensFullScreenAds() {
        AdView banner = showBanner();
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
        // A banner click logs codes 3 and 4 for adType 1.
        banner.performClick();
        String log = events();
        assertTrue(log.contains(event(3, 1)) && log.contains(event(4, 1)));
        MGAdmob.load("[" + INTER + "," + VIDEO + "]");
        idle();
        MGAdmob.show(INTER);
        MGAdmob.show(VIDEO);
        log = events();
        assertTrue(log.contains(event(1, 2)));
        assertTrue(log.contains(event(1, 3)));
        // The video screen, started last, is answered first, with no clicked extra.
        assertEquals("u3", answer(Activity.RESULT_CANCELED, null));
        // The interstitial's screen reports a click through the "clicked" extra.
        assertEquals("u2", answer(Activity.RESULT_CANCELED, new Intent().putExtra("clicked", true)));
        log = events();
        // A clicked interstitial logs 3 and 4 before 2, in that order.
        assertTrue(inOrder(log, event(3, 2), event(4, 2), event(2, 2)));
        assertTrue(log.contains(event(2, 3)));
        // A canceled video with no data logs 2 and never 5.
        assertFalse(log.contains(event(5, 3)));
    }

    @Test
    public void showBeforeLoadOrAfterFailedLoadIsNotFound() {
        MGAdmob.show(VIDEO);
        // A show with nothing loaded answers -1 with "ad not found", echoing the request with zero
        // size fields.
        assertTrue(events().contains(event(-1, 3) + ",\"adSize\":0,\"adWidth\":0,\"adHeight\":0},\"msg\":\"ad not found\"}"));
        // An empty ad unit id makes the load fail with -1 and its error code, and nothing is kept
        // for a later show.
        MGAdmob.load("[{\"adType\":2,\"adUnitId\":\"\"}]");
        assertTrue(events().contains(event(-1, 2) + ",\"adSize\":0,\"adWidth\":0,\"adHeight\":0},\"msg\":\"Error Code: 1\"}"));
        MGAdmob.show(INTER);
        assertTrue(events().contains("ad not found"));
    }

    @Test
    public void hideTakesBannerOff() {
        AdView banner = showBanner();
        // A hide naming adType 1 takes the banner off; show puts back the same AdView, and
        // hide("") takes it off too.
        MGAdmob.hide("{\"adType\":1}");
        idle();
        assertFalse(banner.isAttachedToWindow());
        MGAdmob.show(BANNER);
        idle();
        assertTrue(banner.isAttachedToWindow());
        MGAdmob.hide("");
        idle();
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void destroyReleasesAndLaterLoadBuildsAnew() {
        AdView old = showBanner();
        MGAdmob.load("[" + VIDEO + "]");
        idle();
        // Destroying adType 3 drops only the loaded video; the banner stays until destroy("")
        // below.
        MGAdmob.destroy("{\"adType\":3}");
        MGAdmob.show(VIDEO);
        assertTrue(events().contains("ad not found"));
        MGAdmob.destroy("");
        idle();
        assertFalse(old.isAttachedToWindow());
        // After destroy the next load and show build a new AdView rather than reusing the old one.
        assertNotSame(old, showBanner());
    }

    @Test
    public void adsFollowActivityLifecycle() {
        AdView banner = showBanner();
        MGAdmob.load("[" + VIDEO + "]");
        idle();
        // Pausing and resuming the activity pause and resume the banner; destroying it detaches
        // the banner and discards the loaded video.
        controller.pause();
        assertTrue(banner.isPaused());
        controller.resume();
        assertFalse(banner.isPaused());
        controller.pause().stop().destroy();
        assertFalse(banner.isAttachedToWindow());
        MGAdmob.show(VIDEO);
        assertTrue(events().contains("ad not found"));
    }

    @Test
    public void rewardIsReported() {
        MGAdmob.load("[" + VIDEO + "]");
        idle();
        MGAdmob.show(VIDEO);
        idle();
        // RESULT_OK with reward extras yields code 5 carrying rewardType and rewardAmount, logged
        // between codes 4 and 2.
        answer(Activity.RESULT_OK, new Intent().putExtra("clicked", true)
                .putExtra("rewardType", "gems").putExtra("rewardAmount", 7));
        assertTrue(inOrder(events(), event(4, 3), event(5, 3) + ",\"adSize\":0,\"adWidth\":0,\"adHeight\":0},"
                + "\"data\":{\"rewardType\":\"gems\",\"rewardAmount\":7},\"msg\":\"Got a reward\"}", event(2, 3)));
    }
}
