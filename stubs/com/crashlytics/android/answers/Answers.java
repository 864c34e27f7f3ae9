package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics service: it logs each custom event.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event " + event.getName());
    }
}
