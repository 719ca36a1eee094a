/*
 * Callback that merges incoming attribution entries into the map passed at construction, saves the
 * merged map as JSON under "deeplinkAttribution" while the weakly held context is still reachable,
 * then hands it to AppsFlyerLib. On failure it saves the map unchanged and forwards the error
 * message to the static listener.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = map;
        this.contextRef = weakReference;
    }

    /**
     * Entries from the incoming map overwrite same-named keys in attributionData, so it keeps every
     * value received so far before it is passed on.
     */
    @Override
    public final void ˊ(Map<String, String> map) {
        for (String str : map.keySet()) {
            this.attributionData.put(str, map.get(str));
        }
        saveDeeplinkAttribution(this.attributionData);
        AppsFlyerLib.access$6200(this.attributionData);
    }

    @Override
    public final void ˏ(String str) {
        // When no listener is registered, the failure is dropped and nothing is saved.
        if (AppsFlyerLib.ॱˊ != null) {
            saveDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.ॱˊ.onAttributionFailure(str);
        }
    }

    private void saveDeeplinkAttribution(Map<String, String> map) {
        // Once the context has been collected the save is skipped silently, but both callers still
        // go on to deliver the data or the error.
        if (this.contextRef.get() != null) {
            AppsFlyerLib.access$6100((Context) this.contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
