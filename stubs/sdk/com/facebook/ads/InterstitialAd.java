// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** Displays the loaded interstitial until the user dismisses it. */
    public void show() {
        final InterstitialAdListener shown = listener;
        show(new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDisplayed(InterstitialAd.this);
                shown.onLoggingImpression(InterstitialAd.this);
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
