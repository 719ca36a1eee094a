/*
 * Holds one interstitial ad slot from the Facebook ads SDK for an ad cache manager, through the
 * AdsCacheItemImp interface. InitCacheItem sets the channel, type and placement id and enables
 * loading. isNeedLoading then allows a load only when the countdown is zero, nothing is loaded or
 * loading, and fewer than three tries have been made. StartLoadAdCache marks the slot as loading
 * and starts a 5-tick countdown that CutDown reduces. It then builds a fresh InterstitialAd on the
 * main thread, whose listener sets ready or records error details. Dismissing a shown ad reports
 * success to the manager and clears the flags, so the slot can load again.
 */
package com.calteto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;

public class FbInterAdsItem implements AdsCacheItemImp {
    final static private String logTag = FbInterAdsItem.class.getSimpleName() + " ";

    /**
     * Both fields are static, so each new item overwrites them for every existing instance.
     */
    private static Context appContext;
    private static AdsCacheMgr cacheMgr = null;

    private int channel = 0;
    private int adType = 0;
    /**
     * Ticks left before another load is allowed. StartLoad sets it to 5 and CutDown lowers it by
     * one, never below zero.
     */
    private int countDown = 0;
    /**
     * Counts load attempts. Once it passes 2, isNeedLoading stays false until ResetTryTimes runs.
     */
    private int tryTimes = 0;
    private boolean ready = false;
    private boolean loading = false;
    private boolean configSet = false;
    private int loadCount = 0;
    private int showCount = 0;
    private String userId = "";
    private String placementId = "";
    private int priority = 0;
    private String extraData = "{}";
    private InterstitialAd interstitialAd;
    private int errorCode = 0;//接口的错误码
    private String errorMessage = "";//接口的错误信息

    FbInterAdsItem(AdsCacheMgr parent, Context context) {
        appContext = context;
        cacheMgr = parent;
    }

    @Override
    public void CutDown() {
        if (countDown > 0) {
            countDown--;
        }
    }

    @Override
    public boolean isReady2Play() {
        return ready;
    }

    @Override
    public boolean isNeedLoading() {
        // Example: after three StartLoad calls, tryTimes is 3 and this returns false even once
        // countDown is back to 0. After ResetTryTimes sets it to 0, five CutDown calls after the
        // last StartLoad make it true again, provided the slot is neither ready nor loading.
        return configSet && countDown == 0 && !ready && !loading && tryTimes <= 2;
    }

    @Override
    public int GetAdType() {
        return adType;
    }

    @Override
    public int GetChannel() {
        return channel;
    }

    public boolean isAdLoaded() {
        if (null == interstitialAd) {
            return false;
        }
        return interstitialAd.isAdLoaded();
    }

    public boolean isConfigSet() {
        return configSet;
    }

    public void getInfo() {
        Log.d(logTag, "getInfo:  ConfigSet = " + configSet + "  curTime = " + countDown + "  isReady = " + ready + "   userId = " + userId);
    }

    @Override
    public void ResetTryTimes() {
        // Resets only after the limit has been exceeded. A count of 1 or 2 is kept.
        if (tryTimes > 2) {
            tryTimes = 0;
        }
    }

    @Override
    public void StartLoadAdCache() {
        // StartLoad runs first, so loading is already true while the ad creation waits on the main
        // thread. This keeps isNeedLoading from allowing a second load in the meantime.
        StartLoad();
        createAndLoadInterstitial();
    }

    @Override
    public void ShowCacheAd(String pData) {
        // The payload is stored before the show is posted.
        extraData = pData;
        ShowInterstitialAd();
    }

    /**
     * 显示插页广告
     */
    public void ShowInterstitialAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When the ad is missing, not loaded or invalidated, only ready is cleared.
                // Nothing is shown and the manager is not notified.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    ready = false;
                } else {
                    if (interstitialAd.isAdInvalidated()) {
                        ready = false;
                    } else {
                        interstitialAd.show();//插页广告显示
                    }
                }
            }
        });
    }

    private void createAndLoadInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //插页广告
                if (interstitialAd != null) {
                    // Destroys the previous ad before it is replaced, so only one instance is
                    // held.
                    interstitialAd.destroy();
                }
                // Uses the placement id from InitCacheItem and the shared static context.
                interstitialAd = new InterstitialAd(appContext, placementId);

                // Set a listener to get notified on changes or when the user interact with the ad.
                interstitialAd.setAdListener(new InterstitialAdExtendedListener() {
                    @Override
                    public void onInterstitialActivityDestroyed() {
                        // Interstitial activity destroyed
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        Log.e(logTag, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        Log.e(logTag, "Interstitial ad dismissed.");

                        //播完了
                        ShowComplete();
                    }

                    // Clears ready and loading and keeps the error details for getNotFillResult.
                    // The manager is not notified here, so another attempt waits on countDown and
                    // tryTimes.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        ready = false;
                        loading = false;
                        Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage() +" ErrorCode = "+ adError.getErrorCode() );

                        errorCode = adError.getErrorCode();
                        errorMessage = adError.getErrorMessage();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");

                        // The ad is playable only after this sets ready, and isNeedLoading then
                        // stays false.
                        LoadComplete();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.d(logTag, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.d(logTag, "Interstitial ad impression logged!");
                    }
                });
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void InitCacheItem(int theChannel, int theAdType, String theConfigData) {
        channel = theChannel;
        adType = theAdType;
        placementId = theConfigData;
        configSet = true;

    }

    @Override
    public void StartLoad() {
        loading = true;
        tryTimes++;
        // Five CutDown calls must pass before isNeedLoading can return true again.
        countDown = 5;
    }

    @Override
    public void LoadFailed() {
        loading = false;
        // Reports failure to the manager with channel tag "2".
        cacheMgr.onRewardedVideoFailed("2");
    }

    @Override
    public void LoadComplete() {
        ready = true;
        loading = false;
    }

    @Override
    public void StartShow() {
    }

    @Override
    public void ShowFailed() {
        cacheMgr.onRewardedVideoFailed("2");

        ready = false;
        loading = false;
    }

    @Override
    public void ShowComplete() {
        // Reports success to the manager with "2", then clears ready and loading so the slot can
        // load again once countDown is 0.
        cacheMgr.onRewardedVideoSuccess("2");

        ready = false;
        loading = false;
    }

    @Override
    public void onDestroy() {
        //Destroy the Interstitial ad resources.
        if (null != interstitialAd) {
            // Setting the field to null means a later ShowInterstitialAd only clears ready and
            // shows nothing.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    //获取广告填充失败时接口的错误码与错误信息
    @Override
    public String getNotFillResult() {
        // Example: before any error this returns "[Facebook InterAd ] ERROR CODE = 0  ERROR MSG =
        // ", built from the initial field values.
        String errorResult =  "[Facebook InterAd ]";
        errorResult += " ERROR CODE = "+errorCode+"  ERROR MSG = "+errorMessage;

        return errorResult;
    }

}
