package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˎ;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ˋ = appsFlyerLib;
        this.ॱ = map;
        this.ˎ = weakReference;
    }

    /**
     * Entries from the incoming map overwrite same-named keys in ॱ, so ॱ keeps every value
     * received so far before it is passed on.
     */
    @Override
    public final void ˊ(Map<String, String> map) {
        for (String str : map.keySet()) {
            this.ॱ.put(str, map.get(str));
        }
        ˋ(this.ॱ);
        AppsFlyerLib.access$6200(this.ॱ);
    }

    @Override
    public final void ˏ(String str) {
        if (AppsFlyerLib.ॱˊ != null) {
            ˋ(this.ॱ);
            AppsFlyerLib.ॱˊ.onAttributionFailure(str);
        }
    }

    private void ˋ(Map<String, String> map) {
        // If the referenced Context has already been collected, nothing is written and no error is
        // raised.
        if (this.ˎ.get() != null) {
            String jSONObject = new JSONObject(map).toString();
            AppsFlyerLib.access$6100((Context) this.ˎ.get(), "deeplinkAttribution", jSONObject);
        }
    }
}
