// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Sends nothing: it logs each app event and keeps it, in order, name and parameters. */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Bundle> eventParameters = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters);
        eventNames.add(eventName);
        eventParameters.add(parameters);
    }
}
