// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {
    /** Set by a test: the user closes each shown video before its end. */
    public static boolean closedBeforeEnd = false;
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    /** Plays the loaded video to its end, unless the user closes it; the reward server takes any reward data. */
    public void show() {
        final RewardedVideoAdListener shown = listener;
        final boolean closedEarly = closedBeforeEnd;
        show(new Runnable() {
            @Override
            public void run() {
                shown.onLoggingImpression(RewardedVideoAd.this);
                if (closedEarly) {
                    shown.onRewardedVideoClosed();
                    return;
                }
                shown.onRewardedVideoCompleted();
                if (rewardData != null && shown instanceof S2SRewardedVideoAdListener)
                    ((S2SRewardedVideoAdListener) shown).onRewardServerSuccess();
                shown.onRewardedVideoClosed();
            }
        });
    }
}
