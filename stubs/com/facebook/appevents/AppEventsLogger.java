// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): app events are not
// sent anywhere; each is logged at once with Log.d under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Nothing is held back: every event was logged when it came. */
    public void flush() {
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    private static void log(String eventName, Double valueToSum, Bundle parameters) {
        Log.d("AppEventsLogger", "event: " + eventName + ", valueToSum: " + valueToSum + ", params: " + parameters);
    }
}
