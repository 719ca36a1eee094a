/*
 * On create it records itself as AndroidApi.mainActivity, sets up the ad cache, Facebook ads,
 * Facebook login and AppsFlyer, then starts a main-thread tick that calls AdsCacheMgr.Update once
 * a second. Pause and resume keep Tools.gameRunning in step with the activity being in front,
 * activity results go on to FacebookSdkLogic, and destroy stops the tick before releasing the ad
 * SDKs.
 */
package com.pokercity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calteto.AdsCacheMgr;
import com.calteto.AppsFlyerApi;
import com.calteto.FacebookAdsSdk;
import com.calteto.FacebookSdkLogic;
import com.pokercity.common.AndroidApi;
import com.pokercity.common.Tools;

/**
 * The game's activity and the program's start. The Cocos2d-x engine and its scenes are not part of
 * this project; this activity sets the Java side going for them.
 */
public class MyCocos2dxActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Keeps the ad cache loading: one AdsCacheMgr.Update a second.
    private final Runnable adsTick = new Runnable() {
        @Override
        public void run() {
            AdsCacheMgr.Update();
            // The runnable posts itself again after each run, so the single post in onCreate keeps
            // it going until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApi.mainActivity = this;
        AdsCacheMgr.init(this);
        FacebookAdsSdk.init(this);
        FacebookSdkLogic.initFacebookSdk(this);
        FacebookSdkLogic.setFacebookRegCallback();
        AppsFlyerApi.initAppsFlyer(getApplication());
        AppsFlyerApi.Ini(this);
        // The first tick comes a second later, after every SDK above has been set up.
        handler.postDelayed(adsTick, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.gameRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.gameRunning = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookSdkLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Without this the queued runnable would keep the activity alive and keep calling Update
        // after the cache is released below.
        handler.removeCallbacks(adsTick);
        AdsCacheMgr.onDestroy();
        FacebookAdsSdk.onDestroy();
        super.onDestroy();
    }
}
