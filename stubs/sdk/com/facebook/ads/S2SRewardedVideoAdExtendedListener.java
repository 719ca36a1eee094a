// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

public interface S2SRewardedVideoAdExtendedListener extends S2SRewardedVideoAdListener {
    void onRewardedVideoActivityDestroyed();
}
