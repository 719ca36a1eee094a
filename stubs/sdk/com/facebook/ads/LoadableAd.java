// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad that loads and is shown once. A load answers later on the main thread: a placement id
 * written as the network writes them, two runs of digits joined by "_", loads; any other gets an
 * error.
 */
abstract class LoadableAd<L extends AdListener> implements Ad {
    static final int INVALID_PLACEMENT_ERROR_CODE = 1001;

    private final String placementId;
    L listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    /** The ad that the listener is told of. */
    Ad reported() {
        return this;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final L loading = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || loading == null) return;
                if (placementId != null && placementId.matches("\\d+_\\d+")) {
                    loaded = true;
                    loading.onAdLoaded(reported());
                } else {
                    loading.onError(reported(), new AdError(INVALID_PLACEMENT_ERROR_CODE, "Invalid placement id: " + placementId));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        loaded = false;
        destroyed = true;
    }

    /** Shows the loaded ad: what the show tells the listener runs later; nothing when none is loaded. */
    void show(Runnable shown) {
        if (!loaded || destroyed) return;
        loaded = false;
        post(shown);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
