// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/** Opens the invite screen with the app link ("applink_url"); it returns no result. */
public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent("com.facebook.APP_INVITE").putExtra("applink_url", content.getApplinkUrl()));
    }
}
