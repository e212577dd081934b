/*
 * Main game activity on top of MgActivity: it adds Google game services and Firebase hooks to the
 * lifecycle, keeps the screen on, and supplies notification settings as AlarmInfo objects.
 * getAlarmInfo serves local alarms from a fixed table of action names that is built once into a
 * static map. getPushInfo builds a new AlarmInfo on each call for pushes. Both choose the sound
 * from the action name and use the same drawable for the small and large icons.
 */
package com.obravia.twelvelords;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mg.cc2d.AlarmInfo;
import com.mg.cc2d.MGUtil;
import com.mg.cc2d.MgActivity;
import com.mg.cc2d.google.gms.GoogleGameWrapper;
import com.mg.studio.GOSFirebase;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PatriotActivity extends MgActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google game services are set up just after the base activity is created and stopped
        // again in onStop.
        GoogleGameWrapper.onCreate(this);

        //Keep screen ON

        try {
            final Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            Log.e("PatriotActivity", "onCreate: ", e);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();

        GoogleGameWrapper.onStop();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        return super.onCreateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The base class sees the result first, then both Google game services and Firebase
        // receive it unfiltered.
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameWrapper.onActivityResult(requestCode, resultCode, data);
        GOSFirebase.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared by all instances; it stays null until the first getAlarmInfo call fills it.
     */
    private static Map<String, AlarmInfo> alarmMap = null;
    private static AlarmInfo createAlarm(String action, int notifyId) {
        // The AlarmInfo name is the package name plus ".notification." and the action, such as
        // package.notification.STAMINA_FULL.
        AlarmInfo result = new AlarmInfo(MGUtil.getAppPackageName() + ".notification." + action, R.drawable.patriot_notify_icon, R.drawable.patriot_notify_icon, notifyId);
        if (action != null) {
            // "_SOUND_" is checked first, so a name containing both markers gets the bell, and a
            // name with neither gets no sound id.
            if (action.contains("_SOUND_"))
                result.setSoundId(R.raw.bell);
            else if (action.contains("_SIREN_"))
                result.setSoundId(R.raw.siren);
        }
        return result;
    }

    @Override
    public AlarmInfo getAlarmInfo(final String type) {
        if (alarmMap == null) {
            alarmMap = new HashMap<>();

            alarmMap.put("REMIND_PLAY_GAME", createAlarm("REMIND_PLAY_GAME", 100));
            alarmMap.put("STAMINA_FULL", createAlarm("STAMINA_FULL", 101));
            alarmMap.put("LOOT_HERO_RECOVERED", createAlarm("LOOT_HERO_RECOVERED", 102));
            alarmMap.put("MINE_FULL", createAlarm("MINE_FULL", 103));
            alarmMap.put("CHEST_AVAILABLE", createAlarm("CHEST_AVAILABLE", 104));
            alarmMap.put("DONE_UPGRADE_ITEM", createAlarm("DONE_UPGRADE_ITEM", 105));
            alarmMap.put("DONE_CRAFT_ITEM", createAlarm("DONE_CRAFT_ITEM", 106));
            alarmMap.put("DONE_PROMOTE_HERO", createAlarm("DONE_PROMOTE_HERO", 107));

            alarmMap.put("TOURNAMENT_REGISTER", createAlarm("TOURNAMENT_REGISTER", 108));
            alarmMap.put("TOURNAMENT_START", createAlarm("TOURNAMENT_START", 109));

            // Reserved slots keep counting from 110. RESERVED_1 to RESERVED_20 get ids 110 to 129,
            // the five siren slots get 130 to 134, and the five sound slots get 135 to 139.
            int i, id = 110;
            for (i = 1; i < 21; i++) {
                alarmMap.put("RESERVED_" + i, createAlarm("RESERVED_" + i, id++));
            }
            for (i = 1; i < 6; i++) {
                alarmMap.put("RESERVED_SIREN_" + i, createAlarm("RESERVED_SIREN_" + i, id++));
            }
            for (i = 1; i < 6; i++) {
                alarmMap.put("RESERVED_SOUND_" + i, createAlarm("RESERVED_SOUND_" + i, id++));
            }
        }

        // Any type not in the table returns null.
        return alarmMap.get(type);
    }

    public static AlarmInfo getPushInfo(final String action) {
        // The notify id is the action's hashCode, so it can be any int, negative ones included,
        // and it is the same for equal actions. The name is always PATRIOT.
        AlarmInfo result = new AlarmInfo("PATRIOT", R.drawable.patriot_notify_icon, R.drawable.patriot_notify_icon, action.hashCode());
        if (action != null) {
            if (action.contains("_SOUND_"))
                result.setSoundId(R.raw.bell);
            else if (action.contains("_SIREN_"))
                result.setSoundId(R.raw.siren);
        }
        return result;
    }

    @Override
    public String getProjectId() {
        return getResources().getString(R.string.patriot_app_id);
    }
}
