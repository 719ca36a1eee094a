// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final AdState state;
    private RewardedVideoAdListener listener;
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        state = new AdState(this, placementId);
    }

    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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

    /** Plays the loaded video to its end; the reward server takes any reward data. */
    public void show() {
        if (!state.takeForShow()) return;
        final RewardedVideoAdListener shown = listener;
        AdState.post(new Runnable() {
            @Override
            public void run() {
                shown.onLoggingImpression(RewardedVideoAd.this);
                shown.onRewardedVideoCompleted();
                if (rewardData != null && shown instanceof S2SRewardedVideoAdListener)
                    ((S2SRewardedVideoAdListener) shown).onRewardServerSuccess();
                shown.onRewardedVideoClosed();
            }
        });
    }

    public void destroy() {
        state.destroy();
    }
}
