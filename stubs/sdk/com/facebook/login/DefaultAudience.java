// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
