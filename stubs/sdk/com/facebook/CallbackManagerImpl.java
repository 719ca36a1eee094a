// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Each screen is started for a result with its own request code. Its result goes to the callback
 * registered for that code: data with an "error" extra to onError, RESULT_OK to onSuccess, any
 * other result to onCancel.
 */
public class CallbackManagerImpl implements CallbackManager {
    public abstract static class Callback<RESULT> {
        private final FacebookCallback<RESULT> callback;

        public Callback(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        /** The result that the screen's data gives. */
        protected abstract RESULT result(Intent data);

        protected FacebookException error(String message) {
            return new FacebookException(message);
        }

        void onActivityResult(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null)
                callback.onError(error(error));
            else if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(result(data));
            else
                callback.onCancel();
        }
    }

    private final Map<Integer, Callback<?>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
