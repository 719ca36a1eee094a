// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt); see README.
package com.facebook.ads;

/** An ad object, handed back in every listener call. */
public interface Ad {
}
