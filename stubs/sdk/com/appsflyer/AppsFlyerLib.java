// Stand-in for the AppsFlyer SDK (a tracking service, not rebuilt); see README.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sends nothing and has no attribution to report: it logs each event and keeps it, in order. */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<String> eventNames = new ArrayList<>();
    public final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.d(TAG, "init devKey=" + devKey + " conversionListener=" + conversionListener);
        return this;
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
        this.eventNames.add(eventName);
        this.eventValues.add(eventValues);
    }
}
