// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt); see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Login starts the login screen for a result. The screen returns the user id ("user_id"), the
 * token ("access_token") and the granted permissions ("permissions"), or an "error".
 */
public class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return instance;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback<LoginResult>(callback) {
            @Override
            protected LoginResult result(Intent data) {
                Set<String> permissions = new HashSet<>(Arrays.asList(data.getStringArrayExtra("permissions")));
                AccessToken accessToken = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), permissions);
                AccessToken.setCurrentAccessToken(accessToken);
                return new LoginResult(accessToken, permissions);
            }

            @Override
            protected FacebookException error(String message) {
                return new FacebookAuthorizationException(message);
            }
        });
    }

    /**
     * Permissions pass through unchecked here, unlike the SDK's logInWithReadPermissions, which
     * throws a FacebookException when the list holds a publish permission.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("permissions", permissions.toArray(new String[0]))
                .putExtra("default_audience", defaultAudience.name())
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only the access token is cleared here, while the SDK's logOut also clears the current
     * Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
