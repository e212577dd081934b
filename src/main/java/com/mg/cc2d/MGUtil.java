/*
 * Static helpers that let a Cocos2d-x game reach Android services. They cover device and network
 * info, store and app launching, orientation and full-screen flags, vibration, SMS, email,
 * clipboard and restarting. Most methods use the static sContext that init stores, and several
 * cast it to Activity or Cocos2dxActivity, so init must get the running game activity before those
 * calls. Results for script code come back as booleans, strings or small JSON strings. Events go
 * back to JavaScript through dispatchJSEvent on the GL thread, and launch info is stored by
 * setLaunchInfo and consumed once by getLaunchInfo.
 */
package com.mg.cc2d;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mg.cc2d.google.fcm.FCMUtil;
import com.mg.cc2d.google.gms.GoogleGameWrapper;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;

public class MGUtil {
	static final String TAG = "MGUtil";
	/**
	 * Set by init and read by most methods; several cast it to Activity or Cocos2dxActivity, so it
	 * must hold the game activity.
	 */
	protected static Context sContext;
	/**
	 * Fetched once in init; both vibrate methods use it without a null check, so they need init
	 * first.
	 */
	protected static Vibrator vibrator;
	/**
	 * When false, LogD drops its messages, while LogE logs regardless.
	 */
	static boolean bDebug = false;
	/**
	 * JSON text waiting to be read once by getLaunchInfo; null when nothing is pending.
	 */
	private static String launchInfo;
	/**
	 * Tracks only the last lockRotation or unlockRotation call and is not read back from the
	 * activity.
	 */
	private static boolean rotationLocked;

	/**
	 * Writes to logcat with the stack trace and also prints the trace to standard error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Must run before any method that uses sContext or vibrator; MgActivity calls it from
	 * onCreateView.
	 */
	public static void init(Context context) {
		sContext = context;
		vibrator = (Vibrator) sContext.getSystemService(Service.VIBRATOR_SERVICE);
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns null when the lookup throws, including when init has not run and sContext is null.
	 */
	public static String getVersion() {
		try {
			PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
			return pInfo.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean openURL(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		((Activity) sContext).startActivity(i);
		return true;
	}
	
	/**
	 * Launches the installed app first and goes to the store page only when openApp returns false.
	 */
	public static boolean installOrOpenApp(String packageName) {
		if (openApp(packageName, null)) {
			return true;
		} else {
			return installApp(packageName);
		}
	}

	/**
	 * Returns true for an installed package even if it has no launch intent and nothing starts;
	 * returns false when it is not installed or any step throws.
	 */
	public static boolean openApp(String packageName, String info) {
		try {
			if (!isAppInstalled(packageName)) {
				return false;
			}
			Intent i = sContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (i != null) {
				// Tags the launch with this app's package name; handleMGAppCall in MgActivity
				// reads SOURCE and EXTRA_INFO when the launched app uses that class.
				i.putExtra("SOURCE", getAppPackageName());
				if (info != null && info.length() > 0) {
					i.putExtra("EXTRA_INFO", info);
				}
				sContext.startActivity(i);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Tries the store app through a market: URI, and if startActivity throws because nothing
	 * handles it, retries with the web page of the same listing.
	 */
	public static boolean installApp(String packageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			sContext.startActivity(goToMarket);
			return true;
		} catch (Throwable e) {
			try {
				String link = "https://play.google.com/store/apps/details?id=" + packageName;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				sContext.startActivity(i);
				return true;
			} catch (Throwable e1) {
				return false;
			}
		}
	}

	public static boolean voteApp(String packageName) {
		if (sContext == null) {
			return false;
		}
		Activity act = (Activity) sContext;
		String voteUrl, moreUrl;
		// A null or empty name opens the publisher's listing instead of one app's review page;
		// each case tries the market: URI first and the https page second.
		if (packageName == null || packageName.length() <= 0) {
			voteUrl = "market://search?q=pub:\"MicroGame Studio\"";
			moreUrl = "https://play.google.com/store/apps/developer?id=MicroGame+Studio";
		} else {
			voteUrl = "market://details?id=" + packageName + "&write_review=true";
			moreUrl = "https://play.google.com/store/apps/details?id=" + packageName + "&write_review=true";
		}
		try {
			Uri uri = Uri.parse(voteUrl);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(goToMarket);
			return true;
		} catch (Throwable e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(moreUrl));
				act.startActivity(i);
				return true;
			} catch (Throwable e1) {
				return false;
			}
		}
	}

	/**
	 * Same market-then-web fallback as voteApp with an empty package name.
	 */
	public static boolean moreApps() {
		if (sContext == null) {
			return false;
		}
		Activity act = (Activity) sContext;
		try {
			Uri uri = Uri.parse("market://search?q=pub:\"MicroGame Studio\"");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(goToMarket);
			return true;
		} catch (Throwable e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=MicroGame+Studio"));
				act.startActivity(i);
				return true;
			} catch (Throwable e1) {
				return false;
			}
		}
	}

	/**
	 * Returns false when init has not run, when there is no active network or when the lookup
	 * throws; the result is logged only in debug mode.
	 */
	public static boolean networkReachable() {
		if (sContext == null) {
			return false;
		}
		boolean bRet = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				bRet = info.isAvailable();
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/***
	 * 
	 * @return	-1: Unknown
	 * 			 0: NONE
	 * 			 1: WIFI
	 * 			 2: MOBILE
	 */
	public static int getCurrentNetworkType() {
		if (sContext == null) {
			return -1;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Only an available and connected active network counts; otherwise the result is
				// 0.
				if (info != null && info.isAvailable() && info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						return 2;
					} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return 1;
					}
					// Types other than mobile and wifi return the platform's own type constant
					// unchanged.
					return info.getType();
				}
				return 0;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Pins the current orientation while still letting the sensor flip it 180 degrees, so portrait
	 * also allows upside-down portrait; for any other orientation nothing is requested, but the
	 * flag is still set.
	 */
	public static boolean lockRotation() {
		Activity act = (Activity) sContext;
		int currentOrientation = act.getResources().getConfiguration().orientation;
		switch (currentOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		}
		rotationLocked = true;
		return true;
	}

	public static boolean unlockRotation() {
		Activity act = (Activity) sContext;
		// Hands orientation back to the system default.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		rotationLocked = false;
		return true;
	}

	public static boolean isRotationLocked() {
		return rotationLocked;
	}

	/**
	 * Returns the ANDROID_ID, or, when the device reports the known shared
	 * ANDROID_ID, an MD5 hash built from build properties and that id.
	 * 
	 * @return <b>deviceId</b>
	 */
	public static String getDeviceUUID() {
		String android_id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtils.equalIgnoreCaseIfNotNull("9774d56d682e549c", android_id)) {
			// Builds a 15-character prefix: "35" followed by the last digit of the length of each
			// of 13 build fields, so a BRAND of length 7 adds '7' and a length of 12 adds '2'.
			String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

			android_id = m_szDevIDShort + android_id;
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(android_id.getBytes(), 0, android_id.length());
				byte[] digest = messageDigest.digest();
				String str = "";
				// Each byte becomes two hex digits, so 0x0A gives "0a" and 0xF3 gives "f3"; the
				// 16-byte MD5 digest yields 32 characters, which are upper-cased after the loop.
				for (int i = 0; i < digest.length; i++) {
					int value = digest[i] & 0xFF;
					if (value <= 15)
						str += "0";
					str += Integer.toHexString(value);
				}
				android_id = str.toUpperCase();
			} catch (Exception e) {
				// If MD5 is unavailable, a random UUID is returned, which differs on each call.
				android_id = UUID.randomUUID().toString();
			}
		}
		return android_id;
	}

	/**
	 * Blank names and packages the package manager cannot find both give false, since the lookup
	 * throws for unknown packages.
	 */
	public static boolean isAppInstalled(String packageName) {
		try {
			if (StringUtils.isBlank(packageName)) {
				return false;
			}

			return sContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null;
		} catch (Throwable e) {
			return false;
		}
	}

	public static String getAppPackageName() {
		return sContext.getPackageName();
	}

	/**
	 * Wraps one string from this app's manifest meta-data as {"key":"value"}; a missing key gives
	 * "{}", and so does any failure, such as a manifest with no meta-data bundle.
	 */
	public static String getSystemInfo(String key) {
		try {
			Bundle bundle = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			JSONObject ret = new JSONObject();
			if (bundle.containsKey(key)) {
				ret.put(key, bundle.getString(key));
			}
			return ret.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			return "{}";
		}
	}

	/**
	 * @param phoneNumber
	 *            - phone number to start call
	 */
	public static void call(String phoneNumber) {
		// ACTION_CALL places the call directly instead of opening the dialer, so the call-phone
		// permission must be granted.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		sContext.startActivity(callIntent);
	}

	/**
	 * @param addresses
	 *            : to address(es) in format: "one@example.com,two@example.com"
	 * @param subject
	 *            : subject of email
	 * @param body
	 *            : Content of email
	 */
	public static void emailTo(String addresses, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		// Splits on commas only, so any spaces around an address stay part of it.
		intent.putExtra(Intent.EXTRA_EMAIL, addresses.split(","));
		if (!StringUtils.isBlank(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (!StringUtils.isBlank(body)) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}

		// need this to prompts email client only
		intent.setType("message/rfc822");

		// The chooser is shown even when only one email app is installed.
		sContext.startActivity(Intent.createChooser(intent, "Choose an Email client :"));

	}

	public static final void setFullScreen(boolean isInImmersive) {
		// Must run on the UI thread with an Activity context.
		Activity act = (Activity) sContext;
		try {
			// requestWindowFeature throws once content has been set, so its failure is ignored and
			// the flags below are still applied.
			act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		try {
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Non-immersive mode only dims the system bars on API 16 and above; immersive mode
			// hides the status and navigation bars with sticky behaviour on API 19 and above, and
			// falls back to low profile on API 16 to 18.
			if (!isInImmersive) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
		} catch (Exception e) {
			LogE("Set Full Screen Fail", e);
		}
	}

	public static void connectGooglePlayGame() {
		GoogleGameWrapper.connect();
	}

	public static void requestGcmToken() {
		FCMUtil.requestFcmToken((Activity) sContext);
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns the Base64 of the SHA digest of the last signature in the list, or null if the
	 * lookup or hashing fails; Base64.DEFAULT adds a trailing newline.
	 */
	public static String getAppHashKey(Context context, String packageName) {
		String appHashKey = null;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				appHashKey = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
			}
		} catch (Throwable e) {
		}
		return appHashKey;
	}

	public static void restartApp() {
		PackageManager packageManager = sContext.getPackageManager();
		String packageName = sContext.getPackageName();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		// The package-name hash as request code, together with FLAG_CANCEL_CURRENT, replaces any
		// earlier pending restart from this method.
		int reqCode = packageName.hashCode();
		PendingIntent pendingIntent = PendingIntent.getActivity(sContext, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Service.ALARM_SERVICE);
		// The launcher activity is scheduled for 500 ms ahead, because the process is killed on
		// the next line and only this alarm brings the app back.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
		System.exit(0);
	}

	public static String getTimeMillisSinceBoot() {
		// Milliseconds since boot, including time in deep sleep, wrapped as {"value":n}.
		return "{\"value\":" + SystemClock.elapsedRealtime() + "}";
	}

	/**
	 * Ex: MGUtil.vibrate(1000); //start vibration 1s
	 * 
	 * @param milliseconds
	 */
	public static void vibrate(int milliseconds) {
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 
	 * @param pattern
	 *            : array of vibration pattern in milliseconds. e.g 0;1000;500;1000 (1st
	 *            vibration offset 0ms, second vibration 1s, third vibration offset
	 *            500offset vibration 1s)
	 * @param repeat
	 *            , -1=no repeat/once, >=0 repeat at index of pattern;
	 */
	public static void vibrate(String pattern, int repeat) {
		try {
			if (pattern != null && pattern.length() > 0) {
				// "0;1000;500;1000" parses to {0,1000,500,1000}: wait 0 ms, vibrate 1 s, pause 0.5
				// s, vibrate 1 s; a non-numeric entry makes parseLong throw and the whole call is
				// skipped.
				String[] pat = pattern.split(";");
				long[] ms = new long[pat.length];
				for (int i = 0; i < pat.length; ++i) {
					ms[i] = Long.parseLong(pat[i]);
				}
				// A repeat index of -1 plays once; an index outside the array throws, and the
				// exception is swallowed below.
				vibrator.vibrate(ms, repeat);
			}
		} catch (Exception e) {
		}
	}

	public static void setGamePauseDelay(int millis) {
		((Cocos2dxActivity) sContext).setDelayPauseMillis(millis);
	}

	/**
	 * Opens the messaging app with the number and text filled in, and the user still sends the
	 * message; the results are the strings "true" and "false".
	 */
	public static String sendSMS(String phone, String message) {
		try {
			if (StringUtils.isBlank(phone) || StringUtils.isBlank(message)) {
				return String.valueOf(false);
			}
			// Create Intent
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));

			sendIntent.putExtra("sms_body", message);

			sContext.startActivity(sendIntent);

		} catch (Throwable e) {
			return String.valueOf(false);
		}

		return String.valueOf(true);
	}

	public static final String ACTION_SENT = "SMS_SENT";
	public static final String ACTION_DELIVERED = "SMS_DELIVERED";
	public static final String SMS_SERVICE_CENTER = "SMS_SERVICE_CENTER";
	public static final String SMS_TEXT_CONTENT = "SMS_TEXT_CONTENT";

	/**
	 * Sends without user interaction through SmsManager, so the send-SMS permission is required;
	 * "true" only means no exception was thrown while handing the message off.
	 */
	public static String sendSMSDirectly(String phone, String message) {
		try {
			if (StringUtils.isBlank(phone) || StringUtils.isBlank(message)) {
				return String.valueOf(false);
			}

			message = normalizeSmsContent(message);

			// The ACTION_SENT broadcast carries the number and normalized text, so a receiver can
			// match the send result to its message.
			Intent intent = new Intent(ACTION_SENT);
			intent.putExtra(SMS_SERVICE_CENTER, phone);
			intent.putExtra(SMS_TEXT_CONTENT, message);

			PendingIntent sentPI = PendingIntent.getBroadcast(sContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);

			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(phone, null, message, sentPI, null);

		} catch (Throwable e) {
			return String.valueOf(false);
		}

		return String.valueOf(true);
	}

	/**
	 * Replaces every underscore with a hyphen, so "a_b" becomes "a-b".
	 */
	private static String normalizeSmsContent(String content) {
		String ret = content;
		try {
			ret = ret.replace('_', '-');
		} catch (Throwable e) {
		}

		return ret;
	}

	public static void setLaunchInfo(String appId, String info) {
		// String.valueOf turns a null argument into the text "null", and quote escapes both
		// values; ("com.x", "lvl") gives {"appId":"com.x","param":"lvl"}.
		launchInfo = "{\"appId\":" + JSONObject.quote(String.valueOf(appId)) + ",\"param\":"
				+ JSONObject.quote(String.valueOf(info)) + "}";
	}

	public static String getLaunchInfo() {
		// The first call returns the pending info and clears it, and later calls return "{}" until
		// setLaunchInfo runs again.
		if (launchInfo != null) {
			String t = launchInfo;
			launchInfo = null;
			return t;
		}
		return "{}";
	}

	public static void dispatchJSEvent(final String eventName, final int code) {
		// The script runs on the GL thread; ("ads", 1) evaluates
		// cc.eventManager.dispatchCustomEvent("ads",{code: 1});.
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("cc.eventManager.dispatchCustomEvent(\"" + eventName + "\",{code: " + code + "});");
			}
		});
	}

	public static void dispatchJSEvent(final String eventName, final String JSONData) {
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// JSONData is inserted as a JavaScript expression, so it must be a valid object
				// literal or JSON text.
				Cocos2dxJavascriptJavaBridge.evalString("cc.eventManager.dispatchCustomEvent(\"" + eventName + "\"," + JSONData + ");");
			}
		});
	}

	public static boolean copyToClipboard(final String text) {
		return copyToClipboard(null, text);
	}

	/**
	 * Returns true as soon as the copy is queued on the main thread, before it has run, and false
	 * only when init has not run.
	 */
	public static boolean copyToClipboard(final String label, final String text) {
		if (sContext == null) {
			return false;
		}
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) sContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(label, text);
				clipboard.setPrimaryClip(clip);
			}
		});
		return true;

	}

	public static void dismissKeyboard() {
		// MgActivity calls this on each pause.
		Cocos2dxGLSurfaceView.getInstance().dismissKeyboard();
	}
}
