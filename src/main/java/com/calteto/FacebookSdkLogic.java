/*
 * Wraps the Facebook SDK's login, sharing, game requests, Graph friend queries and app-event
 * logging behind static methods, and reports most outcomes to the native side through
 * AndroidApi.nativeCallbackResult. initFacebookSdk initialises the SDK. setFacebookRegCallback
 * then creates one CallbackManager and registers the login, game-request and share callbacks on
 * it. It also builds the two dialogs that gameRequest, shareLinkContent and both sharePhoto
 * overloads use, so it must run before those. The host activity must pass its results to
 * onActivityResult, which forwards them to that manager so the registered callbacks fire.
 */
package com.calteto;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pokercity.common.AndroidApi;
import com.pokercity.common.GetResId;
import com.pokercity.common.Tools;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSdkLogic {
    private static final String logTag = FacebookSdkLogic.class.getSimpleName() + " ";

    /**
     * Shared by the login manager, the game-request dialog and the share dialog. It stays null
     * until setFacebookRegCallback runs, and until then onActivityResult drops every result.
     */
    private static CallbackManager callbackManager;// 监听用户动作（比如登录/脸书分享） 结果的回调函数。
    /**
     * Set only by a successful login callback.
     */
    private static AccessToken accessToken;
    /**
     * Both dialogs are created in setFacebookRegCallback against AndroidApi.mainActivity, and the
     * show methods use them without a null check.
     */
    private static GameRequestDialog gameRequestDialog;
    private static ShareDialog shareDialog;

    public static void initFacebookSdk(Context parentActivity) {
        // Hands the SDK the application context of the given activity, not the activity itself.
        FacebookSdk.sdkInitialize(parentActivity.getApplicationContext());
    }

    //注册脸书各种操作监听
    public static void setFacebookRegCallback()
    {
        // 监听用户动作（比如登录/脸书分享） 结果的回调函数。
        callbackManager = CallbackManager.Factory.create();

        // Every login outcome is reported under NativeActType_FacebookLoginResult. Success sends
        // ResultType_Suc with "userId|token"; cancel and error send ResultType_Fail with a
        // readable message.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                handleLoginResult(loginResult);
            }

            //区分facebook登录返回的结果
            public void handleLoginResult(LoginResult loginResult)
            {
                // Stores the token in the static field before its user id and token string are
                // read below.
                accessToken = loginResult.getAccessToken();
                Profile.fetchProfileForCurrentAccessToken();// 更新当前的AccessToken Profile

                String userId = accessToken.getUserId();
                String token = accessToken.getToken();
                // For example, userId "42" and token "abc" give the payload "42|abc", which the
                // native side must split on the pipe.
                String result = userId +"|"+token;

                // Only the token's length is logged, not its value.
                Log.d(logTag, "login onSuccess! userId=" + userId + ",token=***,"+token.length());

                Set<String> permissGranted = loginResult.getRecentlyGrantedPermissions();
                for (String permission : permissGranted)
                {
                    Log.d(logTag, "facebook 被授予的权限是::" + permission);
                }

                // The result goes to the native side before onLoginSuccessHandled runs, and that
                // method only logs.
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookLoginResult, AndroidApi.ResultType_Suc, result);

                onLoginSuccessHandled();
            }

            @Override
            public void onCancel()
            {
                Log.d(logTag, "login onCancel!");
                String cancelText = "Cancel the login";//取消了登录
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookLoginResult,AndroidApi.ResultType_Fail, cancelText);
            }

            @Override
            public void onError(FacebookException exception)
            {
                Log.d(logTag, "login onError! exception=" + exception.toString());

                String errorText ="Login error, please try again.";
                // For authorization failures, logOut clears the SDK's current token and profile
                // before the failure is reported, so isFacebookLogin returns false afterwards.
                if (exception instanceof FacebookAuthorizationException)
                {
                    LoginManager.getInstance().logOut();
                }
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookLoginResult,AndroidApi.ResultType_Fail, errorText);

            }
        });
        // Registered on the same callbackManager as login, so its results also arrive only through
        // onActivityResult.
        gameRequestDialog = new GameRequestDialog(AndroidApi.mainActivity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>()
        {
            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
                // 游戏通知 创建成功 的回调
                handleGameRequestResult(result);
            }

            public void handleGameRequestResult(GameRequestDialog.Result result)
            {

                String requestId = result.getRequestId();
                Log.d(logTag, "gameRequestDialog onSuccess! requestId=" + requestId);

                // The native side gets "1" on success and "0" on cancel or error. The request id
                // is only logged.
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookGameRequestResult, AndroidApi.ResultType_Suc, "1");

            }

            @Override
            public void onCancel()
            {
                Log.d(logTag, "gameRequestDialog onCancel!");
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookGameRequestResult,AndroidApi.ResultType_Fail, "0");

            }

            @Override
            public void onError(FacebookException error) {
                Log.d(logTag, "gameRequestDialog onError! error=" + error.toString());
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookGameRequestResult,AndroidApi.ResultType_Fail, "0");
            }
        });

        // Share results are reported under NativeActType_FacebookShareResult. Success sends "1";
        // cancel and error send readable failure messages.
        shareDialog = new ShareDialog(AndroidApi.mainActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareResult(result);
            }

            public void handleShareResult(Sharer.Result result) {
                String postId = result.getPostId();
                Log.d(logTag, "shareDialog onSuccess! getPostId()=" + postId+","+result.toString());
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult,AndroidApi.ResultType_Suc, "1");
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "shareDialog onCancel!");
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult,AndroidApi.ResultType_Fail, "Cancel sharing");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(logTag, "shareDialog onError! error=" + error.toString());
                AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult,AndroidApi.ResultType_Fail, "Share error, please try again.");
            }
        });
    }

    //onActivity相关的脸书回调
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, none of the callbacks registered in setFacebookRegCallback
        // would receive login, share or request outcomes.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 脸书登录
     */
    public static void loginFacebook() {
        Log.d(logTag, "loginFacebook()");

        LoginManager loginManager = LoginManager.getInstance();
        // Reads the current default audience and writes it back unchanged, so login keeps whatever
        // setting the manager already holds. The same is done for the login behavior below.
        DefaultAudience defaultAudience = loginManager.getDefaultAudience();//获取用于登录和初始提交发布权限的默认受众。
        loginManager.setDefaultAudience(defaultAudience);

        LoginBehavior loginBehavior = loginManager.getLoginBehavior();//获取用于认证的登录行为。
        loginManager.setLoginBehavior(loginBehavior);


        //登录时请求公开信息的读取权限
        List<String> permissions = new ArrayList<String>();
        // Only the public_profile read permission is requested. The outcome comes back
        // asynchronously through the login callback, not as a return value.
        permissions.add("public_profile");
        loginManager.logInWithReadPermissions(AndroidApi.mainActivity, permissions);

    }

    /**
     * 脸书登录成功后处理
     */
    private static void onLoginSuccessHandled() {

        // Runs after the success result has already been sent to the native side.
        Log.d(logTag, "loginFacebook2()");
    }


    /**
     * 脸书注销
     */
    public static void logOutFacebook() {
        Log.d(logTag, "logOutFacebook()");

        LoginManager loginManager = LoginManager.getInstance();
        // Clears the SDK login state. No native callback is sent for logout.
        loginManager.logOut();
    }

    /**
     * 判断是否被授予了某些应用权限
     *
     * @param strPermission 某些应用权限
     */
    public static boolean hasFacebookPermission(String strPermission) {
        boolean hasPermission = false;

        // This local shadows the static field, so the check uses the SDK's current token. It
        // returns false when there is no token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            hasPermission = accessToken.getPermissions().contains(strPermission);
        }

        return hasPermission;
    }

    /**
     * 是否已经登录脸书
     */
    public static boolean isFacebookLogin() {
        // Only tests whether a current token exists; its expiry is not examined here.
        return AccessToken.getCurrentAccessToken() != null;
    }


    /**
     * 获取游戏好友
     */
    public static void getGameFriends() {
        // Sends an asynchronous Graph GET to /me/friends with the current token. The callback
        // reads the data array and logs the paging object. Nothing is reported to the native side.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(logTag, "getGameFriends() onCompleted!");

                        JSONObject jsonObject = response.getJSONObject();
                        JSONArray friends = null;
                        // When the response carries no JSON body, friends and paging both stay
                        // null and both steps are skipped.
                        if (jsonObject != null) {
                            friends = jsonObject.optJSONArray("data");
                        }
                        if (friends != null) {
                            for (int i = 0; i < friends.length(); i++) {
                                // Each entry is read as id, name and picture.data.url, the shape
                                // that the picture.width(128) field below asks for.
                                JSONObject object = friends.optJSONObject(i);
                                object.optString("id");
                                object.optString("name");
                                JSONObject picture = object.optJSONObject("picture");
                                JSONObject data = picture.optJSONObject("data");
                                String url = data.optString("url");  //获取图片url
                            }
                        }

                        JSONObject paging = null;
                        if (jsonObject != null) {
                            paging = jsonObject.optJSONObject("paging");
                        }
                        if (paging != null) {
                            Log.d(logTag, "getGameFriends() paging=" + paging.toString());
                        }
                    }
                });
        Bundle params = new Bundle();
        // Asks the Graph API for id, name and a 128-pixel-wide picture per friend, instead of the
        // default field set.
        params.putString("fields", "id,name,picture.width(128)");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * 获取非游戏好友
     */
    public static void getNoGameFriends() {
        // Same flow as getGameFriends, but against /me/invitable_friends.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(logTag, "getNoGameFriends() onCompleted!");

                        JSONObject jsonObject = response.getJSONObject();
                        JSONArray friends = null;
                        if (jsonObject != null) {
                            friends = jsonObject.optJSONArray("data");
                        }
                        if (friends != null) {
                            for (int i = 0; i < friends.length(); i++) {
                                JSONObject object = friends.optJSONObject(i);
                                object.optString("id");
                                object.optString("name");
                                JSONObject picture = object.optJSONObject("picture");
                                JSONObject data = picture.optJSONObject("data");
                                String url = data.optString("url");  //获取图片url
                            }
                        }

                        JSONObject paging = null;
                        if (jsonObject != null) {
                            paging = jsonObject.optJSONObject("paging");
                        }
                        if (paging != null) {
                            Log.d(logTag, "getNoGameFriends() paging=" + paging.toString());
                        }
                    }
                });
        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture.width(128)");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * 游戏邀请
     *
     * @param title              标题
     * @param message            内容
     * @param toFacebookUserId   接收者的脸书Id
     */
    public static void gameRequest(String title, String message, String toFacebookUserId) {
        // Builds request content for a single recipient id. The outcome comes back through the
        // game-request callback as "1" or "0".
        Log.d(logTag, "gameRequest() title=" + title + ",message="+message+",toFacebookUserId=" + toFacebookUserId);

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title)
                .setTo(toFacebookUserId)
                .build();

        gameRequestDialog.show(content);
    }

    //邀请有facebook账号的朋友
    public static void inviteFriends() {
        // When the invite dialog cannot be shown, the method returns without any native callback.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("http://developers.facebook.com/android")
                    .build();
            // 显示app邀请分享
            AppInviteDialog.show(AndroidApi.mainActivity, content);
        }
    }

    //分享网络链接
    public static void shareLinkContent(String url) {
        // Returns without a native callback when link sharing is unavailable or the url is null or
        // empty, unlike sharePhoto, which reports that case.
        if (!ShareDialog.canShow(ShareLinkContent.class))
            return;

        if (!Tools.strIsNullOrEmpty(url))
        {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))//内容URL
                    .build();

            // The outcome arrives later through the shareDialog callback registered in
            // setFacebookRegCallback.
            shareDialog.show(content);
        }
    }

    //不弹对话框，直接发帖分享网络链接
    public static void shareLink_Quietly(String url, String yourMessage)
    {
        Log.d(logTag, "shareLink_Quietly()");
        // Builds a JSON body with link and message. A JSONException is only printed, and the post
        // still goes ahead with whatever fields were set.
        JSONObject jobj = new JSONObject();
        try{
            jobj.put("link",url);
            jobj.put("message",yourMessage);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Posts directly to /me/feed with the current token, without showing a dialog. The
        // callback ignores the response, so no result reaches the native side.
        GraphRequest request = GraphRequest.newPostRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed",
                jobj,
                new GraphRequest.Callback(){

                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                    }
                });
        request.executeAsync();
    }

    //分享本地图片
    public static void sharePhoto(String imgPath) {
        // Reports the failure to the native side at once when the photo share dialog is not
        // available.
        if (!ShareDialog.canShow(SharePhotoContent.class))
        {
            Log.d(logTag, "sharePhoto() Unable to share, please install facebook.");
            AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult, AndroidApi.ResultType_Fail, "Unable to share, please install facebook.");
            return;
        }

        Log.d(logTag, "sharePhoto() imgPath=" + imgPath);

        try
        {
            // Turns the path into a file Uri, opens it through the content resolver, decodes it to
            // a Bitmap and closes the stream before building the share content.
            File sourceFile = new File(imgPath);
            ContentResolver contentResolver = AndroidApi.mainActivity.getContentResolver();
            InputStream imgStream = contentResolver.openInputStream(Uri.fromFile(sourceFile));
            Bitmap photo = BitmapFactory.decodeStream(imgStream);
            imgStream.close();

            SharePhoto sharedImg = new SharePhoto.Builder().setBitmap(photo).build();

            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(sharedImg).build();
            shareDialog.show(photoContent);
        }
        catch (Exception e)
        {
            // Any failure here, such as a missing file, is reported as a share error under the
            // share result type.
            Log.d(logTag, "sharePhoto() Exception=" + e.toString());
            e.printStackTrace();
            AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult, AndroidApi.ResultType_Fail, "Share error, please try again.");
        }
    }

    //分享icon图片
    public static void sharePhoto() {
        if (!ShareDialog.canShow(SharePhotoContent.class))
        {
            Log.d(logTag, "sharePhoto() Unable to share, please install facebook.");
            AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult, AndroidApi.ResultType_Fail, "Unable to share, please install facebook.");
            return;
        }

        try
        {
            Log.d(logTag, "start sharePhoto()");
            // Loads the drawable named "fb_share", resolved by name through GetResId, as a raw
            // stream, then decodes it the same way the path overload does.
            InputStream imgStream = AndroidApi.mainActivity.getResources().openRawResource(
                    GetResId.getResId_Drawable(AndroidApi.mainActivity, "fb_share"));
            Bitmap iconImg = BitmapFactory.decodeStream(imgStream);
            imgStream.close();

            SharePhoto sharedImg = new SharePhoto.Builder().setBitmap(iconImg).build();

            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(sharedImg).build();
            shareDialog.show(photoContent);
        }
        catch (Exception e)
        {
            Log.d(logTag, "sharePhoto() Exception=" + e.toString());
            e.printStackTrace();
            AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_FacebookShareResult, AndroidApi.ResultType_Fail, "Share error, please try again.");
        }
    }

    /**
     * Logs an app event named operateType with four string parameters, passed through unchanged.
     */
    public static void fbEvents(String operateType, String pData,String goldNum, String realMoney, String goodsId)
    {
        Bundle params = new Bundle();
        params.putString("pData", pData);
        params.putString("goldNum", goldNum);
        params.putString("realMoney", realMoney);
        params.putString("goodsId", goodsId);
        AppEventsLogger.newLogger(AndroidApi.mainActivity).logEvent(operateType, params);
    }

    public static void whatsAppShare(String strUrl,String strContent){
        Log.d(logTag, "whatsAppShare() url=" + strUrl+",content="+strContent);

        // Goes ahead when at least one string is non-empty. Only strUrl ends up in the intent;
        // strContent is only logged.
        if (!"".equals(strUrl) || !"".equals(strContent))
        {
            try
            {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Limits the intent to the WhatsApp package, so a device without it throws
                // ActivityNotFoundException, which is caught below.
                sendIntent.setPackage("com.whatsapp");// 加上这句当前手機必須安裝有whatsapp
                // Replaces the ACTION_SEND set in the constructor, so the intent is sent as a view
                // of the URL.
                sendIntent.setAction(Intent.ACTION_VIEW);
                Uri dataUri = Uri.parse(strUrl);
                sendIntent.setData(dataUri);

                AndroidApi.mainActivity.startActivity(sendIntent);
            }
            catch(ActivityNotFoundException ex)
            {
                Log.d(logTag, "whatsAppShare() ActivityNotFoundException="+ex.toString());
                // The toast is posted to the main looper so it can be shown even when this method
                // runs off the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(AndroidApi.mainActivity, "Unable to share, please install WhatsApp.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch(Exception e)
            {
                Log.d(logTag, "whatsAppShare() Exception="+e.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(AndroidApi.mainActivity, "share exception.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
