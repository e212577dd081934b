/*
 * Tests MGUtil's static helpers for links, store pages, device facts, network state, screen
 * control, calls, mail, SMS, clipboard and vibration, plus ContactUtils, against a Robolectric
 * PatriotActivity. Apart from getAppHashKey, the helpers take no context, so the tests read their
 * effects from shadows of the activity, the window and system services. nextStarted pops the next
 * started intent and renders it as action plus data, so each link check compares one string. The
 * nested ContactsProvider serves a fixed contact table so getContacts can be checked on repeated
 * names and phone lookups.
 */
package com.mg.cc2d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonParser;
import com.obravia.twelvelords.PatriotActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class MGUtilTest {
    private PatriotActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(PatriotActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Pops the next started intent; if none was started it returns null and the getAction call
     * throws, so each use must follow exactly one start.
     */
    private String nextStarted() {
        Intent i = shadow.getNextStartedActivity();
        return i.getAction() + " " + i.getData();
    }

    @Test
    public void opensLinksAppsAndStorePages() {
        assertTrue(MGUtil.openURL("example.com/a"));
        assertEquals("android.intent.action.VIEW http://example.com/a", nextStarted());
        assertTrue(MGUtil.openURL("https://example.com"));
        assertEquals("android.intent.action.VIEW https://example.com", nextStarted());

        // For a package that is not installed, installOrOpenApp opens its store page while openApp
        // returns false.
        assertTrue(MGUtil.installOrOpenApp("org.example.missing"));
        assertEquals("android.intent.action.VIEW market://details?id=org.example.missing", nextStarted());
        assertFalse(MGUtil.openApp("org.example.missing", "x"));

        // Opening this app itself passes the caller's package as SOURCE and the second argument as
        // EXTRA_INFO.
        assertTrue(MGUtil.openApp(activity.getPackageName(), "{\"a\":1}"));
        Intent open = shadow.getNextStartedActivity();
        assertEquals(activity.getPackageName(), open.getStringExtra("SOURCE"));
        assertEquals("{\"a\":1}", open.getStringExtra("EXTRA_INFO"));

        assertTrue(MGUtil.voteApp("org.example.game"));
        // voteApp opens the review page of the given package; with an empty package it falls back
        // to the same publisher search that moreApps opens.
        assertEquals("android.intent.action.VIEW market://details?id=org.example.game&write_review=true", nextStarted());
        assertTrue(MGUtil.voteApp(""));
        assertEquals("android.intent.action.VIEW market://search?q=pub:\"MicroGame Studio\"", nextStarted());
        assertTrue(MGUtil.moreApps());
        assertEquals("android.intent.action.VIEW market://search?q=pub:\"MicroGame Studio\"", nextStarted());
    }

    @Test
    public void describesAppAndDevice() throws Exception {
        assertEquals("3.1.2", MGUtil.getVersion());
        assertEquals(android.os.Build.VERSION.SDK_INT, MGUtil.getSDKVersion());
        assertEquals(android.os.Build.VERSION.RELEASE, MGUtil.getOSVersion());
        assertEquals(java.util.Locale.getDefault().getLanguage(), MGUtil.getLanguage());
        assertEquals("com.obravia.twelvelords", MGUtil.getAppPackageName());
        assertTrue(MGUtil.isAppInstalled("com.obravia.twelvelords"));
        // A blank name is not reported as installed.
        assertFalse(MGUtil.isAppInstalled(" "));
        // The time since boot is wrapped as {"value":n}; the exact match relies on the clock not
        // moving between the two reads.
        assertEquals("{\"value\":" + SystemClock.elapsedRealtime() + "}", MGUtil.getTimeMillisSinceBoot());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", MGUtil.getDeviceUUID());
        // This ANDROID_ID value is not passed through; getDeviceUUID gives 32 uppercase hex digits
        // instead.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        assertTrue(MGUtil.getDeviceUUID().matches("[0-9A-F]{32}"));

        // With no metadata set, the key gives an empty JSON object; once set, only the requested
        // key is copied out and an unknown one still gives {}.
        assertEquals("{}", MGUtil.getSystemInfo("channel"));
        Bundle meta = new Bundle();
        meta.putString("channel", "store");
        // Metadata is written into the package info Robolectric keeps for the app, which the app's
        // package manager lookups then read.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("{\"channel\":\"store\"}", MGUtil.getSystemInfo("channel"));
        assertEquals("{}", MGUtil.getSystemInfo("other"));

        Signature signature = new Signature(new byte[] {1, 2, 3});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {signature};
        // The expected hash is the SHA-1 digest of the signature bytes in Base64 with default
        // flags, which end the text with a newline.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.DEFAULT);
        assertEquals(expected, MGUtil.getAppHashKey(activity, activity.getPackageName()));
    }

    @Test
    public void tellsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MGUtil.networkReachable());
        // Network types map to 1 for Wi-Fi, 2 for mobile and 0 with no active network, which also
        // makes networkReachable false.
        assertEquals(1, MGUtil.getCurrentNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, MGUtil.getCurrentNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MGUtil.networkReachable());
        assertEquals(0, MGUtil.getCurrentNetworkType());
    }

    @Test
    public void controlsTheScreen() {
        // Locking rotation requests the sensor portrait orientation; unlocking sets it back to
        // unspecified.
        assertTrue(MGUtil.lockRotation());
        assertTrue(MGUtil.isRotationLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(MGUtil.unlockRotation());
        assertFalse(MGUtil.isRotationLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        View decor = activity.getWindow().getDecorView();
        // Activity setup already applies UI visibility 0x1706 and the window's FLAG_FULLSCREEN;
        // setFullScreen(false) leaves only the low profile flag.
        assertEquals(0x1706, decor.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        MGUtil.setFullScreen(false);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the game's GL view first so dismissKeyboard has something to
        // hide.
        imm.showSoftInput(Cocos2dxGLSurfaceView.getInstance(), 0);
        MGUtil.dismissKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The pause delay is stored on the activity and read back from it in milliseconds.
        MGUtil.setGamePauseDelay(250);
        assertEquals(250, activity.getDelayPauseMillis());
    }

    @Test
    public void callsMailsTextsCopiesAndVibrates() {
        MGUtil.call("123");
        // CALL with a tel: URI places the call itself rather than opening the dialer with the
        // number.
        assertEquals("android.intent.action.CALL tel:123", nextStarted());

        MGUtil.emailTo("a@example.com,b@example.com", "Hi", "");
        // The mail intent travels inside EXTRA_INTENT of the started intent; comma-separated
        // recipients become an array, and an empty body adds no EXTRA_TEXT.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));

        // sendSMS returns the strings "true" or "false"; a blank number gives "false", and a valid
        // one starts an sms: intent carrying the text as sms_body.
        assertEquals("false", MGUtil.sendSMS(" ", "text"));
        assertEquals("true", MGUtil.sendSMS("555", "hello"));
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("sms:555"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        // sendSMSDirectly refuses an empty text and sends through SmsManager, where code_1 arrives
        // as code-1.
        assertEquals("false", MGUtil.sendSMSDirectly("555", ""));
        assertEquals("true", MGUtil.sendSMSDirectly("555", "code_1"));
        assertEquals("code-1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        assertTrue(MGUtil.copyToClipboard("copied"));
        // The looper is run before the clip is read, so a write posted to the main thread has
        // taken effect.
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        MGUtil.vibrate(300);
        assertEquals(300, vibrator.getMilliseconds());
        // Semicolon-separated millisecond values become the vibration pattern; a string holding a
        // non-number, as in 0;x, is dropped and the earlier pattern stays.
        MGUtil.vibrate("0;100;50;200", -1);
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());
        MGUtil.vibrate("0;x", -1);
        assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());
    }

    /** The test's contacts provider: Ann twice (one without a phone) and Bob. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[] {"1", "Ann", 1});
                c.addRow(new Object[] {"2", "Ann", 0});
                c.addRow(new Object[] {"3", "Bob", 1});
                return c;
            }
            // Any other URI is answered as a phone lookup whose first argument is the contact id,
            // so each lookup returns two numbers built from it, such as +1-3 and +2-3 for Bob.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"+1-" + args[0]});
            c.addRow(new Object[] {"+2-" + args[0]});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsContactsWithTheirNumbers() {
        // Registering under the contacts authority routes ContactsContract queries to the test
        // provider; the second Ann becomes "Ann 1" with an empty list, and parsing both sides
        // makes key order irrelevant.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        assertEquals(JsonParser.parseString("{\"Ann\":{\"phoneNumbers\":[\"+1-1\",\"+2-1\"]},"
                        + "\"Ann 1\":{\"phoneNumbers\":[]},\"Bob\":{\"phoneNumbers\":[\"+1-3\",\"+2-3\"]}}"),
                JsonParser.parseString(ContactUtils.getContacts()));
    }
}
