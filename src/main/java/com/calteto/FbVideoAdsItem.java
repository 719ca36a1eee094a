/*
 * Wraps one Facebook Audience Network rewarded video as a cache item that an AdsCacheMgr polls:
 * the manager ticks CutDown, asks isNeedLoading, then calls StartLoadAdCache, and later
 * ShowCacheAd. Loading marks the item busy at once, then builds a fresh RewardedVideoAd on the
 * main thread with a listener whose callbacks flip the readyToPlay and loading flags. Show results
 * go back to the manager under the tag "1": success only when the video played to its end,
 * otherwise failure or not-fill. The item only starts loading once InitCacheItem has run, and it
 * stops after three tries until ResetTryTimes clears the count.
 */
package com.calteto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdExtendedListener;

public class FbVideoAdsItem implements AdsCacheItemImp {

    private static final String logTag = FbVideoAdsItem.class.getSimpleName() + " ";
    /**
     * Both context and cacheMgr are static yet assigned in the constructor, so every instance uses
     * the values passed to the most recently constructed item.
     */
    private static Context context;
    private static AdsCacheMgr cacheMgr = null;
    /**
     * Replaced on every load and touched only inside main-thread runnables and onDestroy.
     */
    private RewardedVideoAd rewardedVideoAd = null;

    private int channel = 0;
    private int adType = 0;
    /**
     * Ticks left before another load may start; CutDown takes off one per call.
     */
    private int cutDownTimer = 0;
    /**
     * Loads started since the last reset; isNeedLoading stops at three.
     */
    private int tryTimes = 0;
    private boolean readyToPlay = false;  //是否加载准备完成  可播放
    private boolean loading = false;      //是否正在加载中
    private boolean configSet = false;   //是否设置完成  才能开始拉取

    /**
     * Sent to the SDK as the reward data string "amount,type", which is "0,0" with these defaults.
     */
    private int rewardAmount = 0;
    private int rewardType = 0;
    private String userId = "";
    private String placementId = "";
    private int reserved = 0;
    private String extraData = "{}";

    FbVideoAdsItem(AdsCacheMgr cacheMgr, Context context) {
        this.context = context;
        this.cacheMgr = cacheMgr;
    }

    @Override
    public void CutDown() {
        // Floors at zero, so extra ticks leave the timer at 0 rather than going negative.
        if (cutDownTimer > 0) {
            cutDownTimer--;
        }
    }

    @Override
    public boolean isReady2Play() {
        return readyToPlay;
    }

    @Override
    public boolean isNeedLoading() {
        // Example: after three StartLoad calls tryTimes is 3, so this stays false even with the
        // timer at 0, until ResetTryTimes sets it back to 0.
        return configSet && cutDownTimer == 0 && !readyToPlay && !loading  && tryTimes <= 2;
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
        // Null before the first load runs and after onDestroy, both of which count as not loaded.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    public boolean isConfigSet() {
        return configSet;
    }

    public void getInfo()
    {
        Log.d(logTag, "getInfo:"
                + "  ConfigSet = " + configSet
                + "  curTime = "+cutDownTimer
                +"  isReady = "+readyToPlay
                +"   userId = "+userId);
    }

    @Override
    public void ResetTryTimes()
    {
        // Clears the count only once the limit is passed; a count of 1 or 2 is kept.
        if(tryTimes>2)
        {
            tryTimes = 0;
        }
    }

    @Override
    public void StartLoadAdCache()
    {
        Log.d(
            logTag,
            "StartLoadAdCache:  Start Load FaceBook RewardVideo ");
        // StartLoad runs before the post, so loading is already true if the manager polls again
        // before the main-thread runnable runs.
        StartLoad();
        loadRewardedVideoAd();
    }

    @Override
    public void ShowCacheAd(String extraData)
    {
        this.extraData = extraData;
        ShowRewardedVideoAd();
    }

    public void loadRewardedVideoAd() {
        // 在主线程中创建并加载广告
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Frees the previous ad before the field points to the new one.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                }
                rewardedVideoAd = new RewardedVideoAd(context,placementId);
                rewardedVideoAd.setRewardData(
                        new RewardData(userId,rewardAmount+","+rewardType));
                S2SRewardedVideoAdExtendedListener rewardedVideoAdListener = new S2SRewardedVideoAdExtendedListener() {
                    // Each load builds a new listener, so every ad starts with completed false.
                    private boolean completed = false;

                    @Override
                    public void onRewardedVideoCompleted() {
                        completed = true;
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // The Rewarded Video ad was closed - this can occur during the video
                        // by closing the app, or closing the end card.
                        Log.d(logTag, "Rewarded video ad closed!");
                        // Only a video that played to its end is reported as a success.
                        if (completed) {
                            ShowComplete();
                        } else {
                            ShowFailed();
                            // An early close clears readyToPlay and also reports a failure to the
                            // manager.
                            cacheMgr.onRewardedVideoFailed("1");
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Rewarded video ad failed to load
                        readyToPlay = false;
                        loading = false;
                        Log.e(logTag, "Rewarded video ad failed to load:  ErrorMessage = "+error.getErrorMessage()
                                + "  ErrorCode = "+error.getErrorCode());
                        // StartLoad already set a 5-tick wait; this error code stretches it to 30.
                        if(error.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
                            // back off longer before the next load for this error code
                            cutDownTimer = 30;
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rewarded video ad is loaded and ready to be displayed
                        Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!    "+userId);
                        LoadComplete();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked
                        Log.d(logTag, "Rewarded video ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded Video ad impression - the event will fire when the
                        // video starts playing
                        Log.d(logTag, "Rewarded video ad impression logged!");
                    }

                    @Override
                    public void onRewardedVideoActivityDestroyed() {
                    }

                    @Override
                    public void onRewardServerSuccess() {
                    }

                    @Override
                    public void onRewardServerFailed() {
                        // LoadFailed also reports a failure to the manager under "1".
                        LoadFailed();
                    }
                };
                rewardedVideoAd.setAdListener(rewardedVideoAdListener);

                // Request an ad
                rewardedVideoAd.loadAd();
            }
        });
    }

    public void ShowRewardedVideoAd() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Show the ad if it's ready
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    // For an invalidated ad, LoadComplete followed by ShowFailed leaves
                    // readyToPlay and loading both false, and the manager then hears not-fill.
                    if(rewardedVideoAd.isAdInvalidated())
                    {
                        LoadComplete();
                        ShowFailed();
                        cacheMgr.RewardVideoNotFill("1");
                    }else{
                        rewardedVideoAd.show();
                        StartShow();
                    }
                }else {
                    // When no ad is loaded, the manager receives two calls: a failure from
                    // LoadFailed and then not-fill.
                    LoadFailed();
                    cacheMgr.RewardVideoNotFill("1");
                }
            }
        });
    }

    @Override
    public void InitCacheItem(int channel, int adType, String placementId)
    {
        this.channel = channel;
        this.adType = adType;
        this.placementId  = placementId;
        // Fixed user id sent inside the reward data on each load.
        userId = "1111111";
        // Only after this can isNeedLoading return true.
        configSet = true;
    }

    @Override
    public void StartLoad()
    {
        loading = true;
        cutDownTimer = 5;
        tryTimes ++;
    }
    @Override
    public void LoadFailed()
    {
        loading = false;
        readyToPlay = false;
        cacheMgr.onRewardedVideoFailed("1");
    }
    @Override
    public void LoadComplete()
    {
        readyToPlay = true;
        loading = false;
    }
    @Override
    public void StartShow()
    {

    }
    @Override
    public void ShowFailed()
    {
        readyToPlay = false;
    }
    @Override
    public void ShowComplete()
    {
        readyToPlay = false;
        cacheMgr.onRewardedVideoSuccess("1");
    }

    @Override
    public void onDestroy()
    {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // After this, isAdLoaded returns false and a show takes the not-loaded branch.
            rewardedVideoAd = null;
        }
    }

    @Override
    public String getNotFillResult() {
        return "";
    }
}
