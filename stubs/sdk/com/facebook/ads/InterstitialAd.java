// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdState state;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        state = new AdState(this, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(listener);
    }

    public boolean isAdLoaded() {
        return state.loaded;
    }

    public boolean isAdInvalidated() {
        return state.destroyed;
    }

    /** Displays the loaded interstitial until the user dismisses it. */
    public void show() {
        if (!state.takeForShow()) return;
        final InterstitialAdListener shown = listener;
        AdState.post(new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDisplayed(InterstitialAd.this);
                shown.onLoggingImpression(InterstitialAd.this);
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        state.destroy();
    }
}
