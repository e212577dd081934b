/*
 * Robolectric tests that start PatriotActivity and check how it hooks into the Cocos2dx runtime
 * and into MGUtil's launch info. The first test checks the activity's links after setup, then its
 * foreground and background log lines. The second test sends launch intents carrying SOURCE and
 * EXTRA_INFO extras and checks what getLaunchInfo returns.
 */
package com.obravia.twelvelords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.mg.cc2d.MGUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PatriotActivityTest {
    /**
     * Joins every message logged under the tag, in the order logged, one per line, so a single
     * assertEquals checks the whole sequence.
     */
    private static String logOf(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void startsWithTheGameViewAndTellsBackgroundAndForeground() {
        ActivityController<PatriotActivity> controller = Robolectric.buildActivity(PatriotActivity.class).setup();
        PatriotActivity activity = controller.get();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertSame(activity.findViewById(android.R.id.content), Cocos2dxGLSurfaceView.getInstance().getParent());
        assertEquals("REPLACE_WITH_PROJECT_ID", activity.getProjectId());
        // Pause and stop leave the foreground and start returns to it, so together with the entry
        // from setup the log must hold exactly three lines.
        controller.pause().stop();
        controller.start();
        assertEquals("App came to the foreground\nApp went to the background\nApp came to the foreground",
                logOf("BackgroundManager"));
    }

    @Test
    public void launchInfoFromAnotherMgAppIsReadOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("SOURCE", "com.mg.other").putExtra("EXTRA_INFO", "{\"gift\":1}");
        Robolectric.buildActivity(PatriotActivity.class, intent).setup();
        // EXTRA_INFO is nested as a JSON string value, hence the escaped quotes. The next call
        // returns "{}", which shows the info is returned only once.
        assertEquals("{\"appId\":\"com.mg.other\",\"param\":\"{\\\"gift\\\":1}\"}", MGUtil.getLaunchInfo());
        assertEquals("{}", MGUtil.getLaunchInfo());

        // The same intent with another SOURCE, on a fresh launch, leaves the launch info at "{}".
        intent.putExtra("SOURCE", "org.example.app");
        Robolectric.buildActivity(PatriotActivity.class, intent).setup();
        assertEquals("{}", MGUtil.getLaunchInfo());
    }
}
