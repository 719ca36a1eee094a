// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** The stand-in serves no network, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
