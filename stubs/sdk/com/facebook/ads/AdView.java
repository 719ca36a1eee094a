// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view of the banner's height. */
public class AdView extends View implements Ad {
    private final LoadableAd<AdListener> banner;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        banner = new LoadableAd<AdListener>(placementId) {
            @Override
            Ad reported() {
                return AdView.this;
            }
        };
        setMinimumHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        banner.setAdListener(listener);
    }

    public void loadAd() {
        banner.loadAd();
    }

    public void destroy() {
        banner.destroy();
    }
}
