// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    /** Plays the loaded video to its end; the reward server takes any reward data. */
    public void show() {
        final RewardedVideoAdListener shown = listener;
        show(new Runnable() {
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
}
