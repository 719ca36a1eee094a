// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook;

public class Profile {
    /** The stand-in's graph holds no profiles, so there is nothing to fetch. */
    public static void fetchProfileForCurrentAccessToken() {
    }
}
