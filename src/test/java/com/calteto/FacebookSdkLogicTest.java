/*
 * Exercises FacebookSdkLogic inside the started activity: login, logout and permissions, friend
 * lists, game requests, invites, link, photo and WhatsApp sharing, feed posts and app events.
 * Screens opened for a result are taken with screen() and answered with answer(), and the result
 * reaches FacebookSdkLogic through the activity's onActivityResult, which forwards it. Outcomes
 * are read from the native callback lines, where action 1 is login, 2 share and 3 game request,
 * and from log lines, toasts and the SDK's recorded events.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.pokercity.common.GetResId;
import com.pokercity.main.StartedGame;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacebookSdkLogicTest extends StartedGame {
    /**
     * Action 2 is share and result 0 is failure, with the message as the text.
     */
    static final String SHARE_FAIL_NO_APP = "nativeCallbackResult 2 0 Unable to share, please install facebook.";

    @Before
    public void noLoginYet() throws Exception {
        // A new process holds no login.
        Field loginToken = FacebookSdkLogic.class.getDeclaredField("accessToken");
        // The field is private and static, so it is reached by reflection and set with a null
        // target.
        loginToken.setAccessible(true);
        loginToken.set(null, null);
        // The SDK keeps its own current token apart from that field, and
        // quietLinkPostGoesToTheFeed shows FacebookSdkLogic working from it alone, so it is
        // cleared too.
        AccessToken.setCurrentAccessToken(null);
    }

    Intent screen() {
        // The intent of the newest screen started for a result; when none was started this throws,
        // so tests that expect no screen call getNextStartedActivityForResult directly.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    void answer(Intent screen, int resultCode, Intent data) {
        // Robolectric delivers this as the activity's onActivityResult, which MyCocos2dxActivity
        // passes on to FacebookSdkLogic.
        shadowOf(activity).receiveResult(screen, resultCode, data);
    }

    static Intent error(String message) {
        return new Intent().putExtra("error", message);
    }

    void login(String userId, String token) {
        FacebookSdkLogic.loginFacebook();
        // The success callback echoes these as userId|token, for example 1001|token-a, and the
        // answer grants only public_profile.
        answer(screen(), Activity.RESULT_OK, new Intent().putExtra("user_id", userId).putExtra("access_token", token)
                .putExtra("permissions", new String[]{"public_profile"}));
    }

    void installFacebookApp() {
        PackageInfo facebookApp = new PackageInfo();
        // The photo tests expect sharing to fail while this package is absent and to open a share
        // screen once it is registered here.
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
    }

    @Test
    public void loginSucceedsAndPermissionsFollowTheTokenUntilLogout() {
        login("1001", "token-a");
        assertEquals(Collections.singletonList("nativeCallbackResult 1 1 1001|token-a"), nativeCalls());
        assertTrue(FacebookSdkLogic.isFacebookLogin());
        assertTrue(FacebookSdkLogic.hasFacebookPermission("public_profile"));
        assertFalse(FacebookSdkLogic.hasFacebookPermission("email"));

        FacebookSdkLogic.logOutFacebook();
        assertFalse(FacebookSdkLogic.isFacebookLogin());
        assertFalse(FacebookSdkLogic.hasFacebookPermission("public_profile"));
    }

    @Test
    public void loginCancelKeepsTheSessionAndAnAuthorizationErrorEndsIt() {
        login("1001", "token-a");
        nativeCalls().clear();

        FacebookSdkLogic.loginFacebook();
        // A cancel reports "Cancel the login" but keeps the earlier session; the error answer
        // below ends it.
        answer(screen(), Activity.RESULT_CANCELED, null);
        assertTrue(FacebookSdkLogic.isFacebookLogin());

        FacebookSdkLogic.loginFacebook();
        answer(screen(), Activity.RESULT_OK, error("Permission denied"));
        assertFalse(FacebookSdkLogic.isFacebookLogin());
        assertEquals(Arrays.asList("nativeCallbackResult 1 0 Cancel the login",
                "nativeCallbackResult 1 0 Login error, please try again."), nativeCalls());
    }

    @Test
    public void friendsAreReadAfterLoginAndBeforeItTheErrorBreaksNothing() throws Exception {
        // Before any login these reads must not throw; the test asserts nothing about their
        // result.
        FacebookSdkLogic.getGameFriends();
        FacebookSdkLogic.getNoGameFriends();
        idle();

        login("1001", "token-a");
        JSONObject friend = new JSONObject("{\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"https://example.com/ann.png\"}}}");
        // Posting the friend to these two paths gives each read below one friend to find.
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/friends", friend, null).executeAsync();
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", friend, null).executeAsync();
        FacebookSdkLogic.getGameFriends();
        FacebookSdkLogic.getNoGameFriends();
        idle();
        assertTrue(logged("FacebookSdkLogic ", "getGameFriends() onCompleted!"));
        assertTrue(logged("FacebookSdkLogic ", "getNoGameFriends() onCompleted!"));
    }

    @Test
    public void gameRequestGoesToTheFriendAndReportsItsOutcome() {
        FacebookSdkLogic.gameRequest("Play", "Join my table", "2002");
        Intent request = screen();
        assertEquals("2002", request.getStringExtra("to"));
        answer(request, Activity.RESULT_OK, new Intent().putExtra("request_id", "r1"));

        FacebookSdkLogic.gameRequest("Play", "Join my table", "2002");
        // Cancel and error both report 3 0 0, so the game can't tell them apart; success reports 3
        // 1 1.
        answer(screen(), Activity.RESULT_CANCELED, null);
        FacebookSdkLogic.gameRequest("Play", "Join my table", "2002");
        answer(screen(), Activity.RESULT_OK, error("Request failed"));
        assertEquals(Arrays.asList("nativeCallbackResult 3 1 1", "nativeCallbackResult 3 0 0",
                "nativeCallbackResult 3 0 0"), nativeCalls());
    }

    @Test
    public void inviteOpensTheInviteScreenWithTheAppLink() {
        FacebookSdkLogic.inviteFriends();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://developers.facebook.com/android", invite.getStringExtra("applink_url"));
    }

    @Test
    public void linkShareReportsItsOutcomeAndAnEmptyLinkDoesNothing() {
        FacebookSdkLogic.shareLinkContent("https://example.com/game");
        Intent share = screen();
        assertEquals("https://example.com/game", share.getStringExtra("link"));
        answer(share, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        FacebookSdkLogic.shareLinkContent("https://example.com/game");
        answer(screen(), Activity.RESULT_CANCELED, null);
        FacebookSdkLogic.shareLinkContent("https://example.com/game");
        answer(screen(), Activity.RESULT_OK, error("Share failed"));
        assertEquals(Arrays.asList("nativeCallbackResult 2 1 1", "nativeCallbackResult 2 0 Cancel sharing",
                "nativeCallbackResult 2 0 Share error, please try again."), nativeCalls());

        // An empty link starts no share screen.
        FacebookSdkLogic.shareLinkContent("");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void quietLinkPostGoesToTheFeed() throws Exception {
        // The session the SDK restored from an earlier run; no login in this one.
        AccessToken.setCurrentAccessToken(new AccessToken("token-a", "1001", Collections.singleton("public_profile")));
        // No screen opens here; the post is checked by reading the feed back through the Graph
        // API.
        FacebookSdkLogic.shareLink_Quietly("https://example.com/game", "Come and play");
        idle();

        final List<GraphResponse> feed = new ArrayList<>();
        GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/feed", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                feed.add(response);
            }
        }).executeAsync();
        idle();
        // The test expects the post just made at the head of the data array.
        JSONObject post = feed.get(0).getJSONObject().getJSONArray("data").getJSONObject(0);
        assertEquals("https://example.com/game", post.getString("link"));
        assertEquals("Come and play", post.getString("message"));
    }

    @Test
    public void photoShareNeedsTheFacebookApp() {
        FacebookSdkLogic.sharePhoto("/sdcard/any.png");
        // The no-argument form needs the app too; both calls report SHARE_FAIL_NO_APP and open
        // nothing.
        FacebookSdkLogic.sharePhoto();
        assertEquals(Arrays.asList(SHARE_FAIL_NO_APP, SHARE_FAIL_NO_APP), nativeCalls());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void photoShareOpensTheShareScreenWithThePicture() throws Exception {
        installFacebookApp();
        File photo = new File(activity.getCacheDir(), "photo.png");
        // Copies the fb_share drawable's raw bytes to a real file so sharePhoto has a path to load
        // from.
        Files.copy(activity.getResources().openRawResource(GetResId.getResId_Drawable(activity, "fb_share")), photo.toPath());

        FacebookSdkLogic.sharePhoto(photo.getPath());
        // The picture arrives decoded, as a Bitmap list under the photos extra.
        ArrayList<Bitmap> shared = screen().getParcelableArrayListExtra("photos");
        assertNotNull(shared.get(0));
        FacebookSdkLogic.sharePhoto();
        shared = screen().getParcelableArrayListExtra("photos");
        assertNotNull(shared.get(0));

        // A missing file is caught: it is logged with FileNotFoundException, no screen opens and
        // the game gets the share error.
        FacebookSdkLogic.sharePhoto(new File(activity.getCacheDir(), "missing.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logged("FacebookSdkLogic ", "sharePhoto() Exception=java.io.FileNotFoundException"));
        assertEquals(Collections.singletonList("nativeCallbackResult 2 0 Share error, please try again."), nativeCalls());
    }

    @Test
    public void whatsAppShareOpensTheLinkInWhatsAppOrSaysToInstallIt() {
        FacebookSdkLogic.whatsAppShare("https://example.com/game", "Come and play");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.whatsapp", opened.getPackage());
        assertEquals(Uri.parse("https://example.com/game"), opened.getData());

        // With this set, Robolectric throws ActivityNotFoundException when no installed activity
        // can take an intent, as on a device without WhatsApp, so the second call ends in the
        // install toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        FacebookSdkLogic.whatsAppShare("https://example.com/game", "Come and play");
        idle();
        assertEquals("Unable to share, please install WhatsApp.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appEventIsLoggedWithItsParameters() {
        // The second argument is not checked here; the last three become the goldNum, realMoney
        // and goodsId parameters.
        FacebookSdkLogic.fbEvents("BuyGold", "p7", "100", "0.99", "gold_100");
        int last = AppEventsLogger.eventNames.size() - 1;
        assertEquals("BuyGold", AppEventsLogger.eventNames.get(last));
        assertEquals("100", AppEventsLogger.eventParameters.get(last).getString("goldNum"));
        assertEquals("0.99", AppEventsLogger.eventParameters.get(last).getString("realMoney"));
        assertEquals("gold_100", AppEventsLogger.eventParameters.get(last).getString("goodsId"));
    }
}
