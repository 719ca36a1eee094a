// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/** Starts the game request screen for a result; on OK it returns the request's id ("request_id"). */
public class GameRequestDialog {
    private static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback<Result>(callback) {
            @Override
            protected Result result(Intent data) {
                return new Result(data.getStringExtra("request_id"));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST")
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage())
                .putExtra("to", content.getTo());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Holds only the request id, while the SDK's Result also gives the recipients through
     * getRequestRecipients.
     */
    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
