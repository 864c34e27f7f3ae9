package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics crash reporting: it logs the values the app attaches to reports.
 */
public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user " + identifier);
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }
}
