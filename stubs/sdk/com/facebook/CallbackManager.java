// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook;

import android.content.Intent;

/** Takes the activity results of the Facebook screens and hands them to their callbacks. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
