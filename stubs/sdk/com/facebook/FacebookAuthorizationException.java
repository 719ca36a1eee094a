// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook;

/** The login screen refused or failed to authorize the app. */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
