// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load state of one ad. A load answers later on the main thread: a placement id written as
 * the network writes them, two runs of digits joined by "_", loads; any other gets an error.
 */
class AdState {
    static final int INVALID_PLACEMENT_ERROR_CODE = 1001;

    private final Ad ad;
    private final String placementId;
    boolean loaded = false;
    boolean destroyed = false;

    AdState(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    void load(final AdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (placementId != null && placementId.matches("\\d+_\\d+")) {
                    loaded = true;
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError(INVALID_PLACEMENT_ERROR_CODE, "Invalid placement id: " + placementId));
                }
            }
        });
    }

    /** Takes the loaded ad for a show; false when none is loaded. */
    boolean takeForShow() {
        if (!loaded || destroyed) return false;
        loaded = false;
        return true;
    }

    void destroy() {
        loaded = false;
        destroyed = true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
