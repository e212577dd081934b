/*
 * Base activity for games that connects the Cocos2d-x GL view to PluginWrapper and MGUtil and
 * keeps the window full screen. It forwards lifecycle events, activity results and permission
 * results to PluginWrapper and MGPermission. On creation and on each new intent, it reads the
 * SOURCE and EXTRA_INFO extras that MGUtil.openApp sets and stores them through
 * MGUtil.setLaunchInfo. Subclasses supply the project id and may override full-screen mode and
 * alarm lookup.
 */
package com.mg.cc2d;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;

public abstract class MgActivity extends Cocos2dxActivity {
	public abstract String getProjectId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable t) {
		}

		// Passing null makes handleMGAppCall read the intent the activity was started with.
		handleMGAppCall(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleMGAppCall(intent);
	}

	private void handleMGAppCall(Intent intent) {
		if (intent == null) {
			intent = getIntent();
		}
		if (intent != null) {
			String source = intent.getStringExtra("SOURCE");
			// Only sources whose name starts with "com.mg" are recorded; others leave any earlier
			// launch info in place.
			if (source != null && source.startsWith("com.mg")) {
				MGUtil.setLaunchInfo(source, intent.getStringExtra("EXTRA_INFO"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplied on every resume, in non-immersive form when isFullScreenImmersive returns
		// false.
		MGUtil.setFullScreen(isFullScreenImmersive());
		PluginWrapper.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			PluginWrapper.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MGUtil.dismissKeyboard();
		PluginWrapper.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isFullScreenImmersive()) {
			MGUtil.setFullScreen(true);
		}
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MGPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
		// RGB565 colour without alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(glSurfaceView);
		// MGUtil.init has to come before the setFullScreen call below, which casts MGUtil's stored
		// context to an Activity.
		MGUtil.init(this);
		BackgroundManager.init(getApplication());
		if (isFullScreenImmersive()) {
			MGUtil.setFullScreen(true);
		}
		return glSurfaceView;
	}

	protected void printAppHashKey() {
		String appHashKey = MGUtil.getAppHashKey(this, getPackageName());
		// Logged at error level, so it shows whatever log level is set.
		Log.e("//// App hash key: ", appHashKey);
	}

	public boolean isFullScreenImmersive() {
		return true;
	}

	/**
	 * The default has no alarm for any id, and subclasses override it to supply one.
	 */
	public AlarmInfo getAlarmInfo(String id) {
		return null;
	}
}
