// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view of the banner's height. */
public class AdView extends View implements Ad {
    private final AdState state;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        state = new AdState(this, placementId);
        setMinimumHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(listener);
    }

    public void destroy() {
        state.destroy();
    }
}
