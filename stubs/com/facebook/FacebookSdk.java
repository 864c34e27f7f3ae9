package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK, whose start-up contacts its maker's servers. It keeps the
 * application id and the application context it is started with.
 */
public class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "stand-in started for " + applicationId);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
