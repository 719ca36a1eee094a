/*
 * Drives the IronSource interstitial through the SDK's static API, as a cache item polled by an
 * AdsCacheMgr. InitCacheItem registers a listener whose callbacks update the loading flag, record
 * load errors and track whether the last show succeeded. StartLoadAdCache requests an interstitial
 * and starts a 5-tick wait that CutDown counts down. Readiness is read from the SDK itself. Show
 * outcomes go to the manager's rewarded-video callbacks under the tag "2".
 */
package com.calteto;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class ISInterAdsItem implements AdsCacheItemImp {

    private static final String logTag = ISInterAdsItem.class.getSimpleName() + " ";
    /**
     * Static fields that each constructor overwrites, so all instances share the last context and
     * manager passed in.
     */
    private static Context context;
    private static AdsCacheMgr cacheMgr = null;

    private int channel = 0;
    private int adType = 0;
    private int cutDownTimer = 0;
    private int tryTimes = 0;
    private boolean loading = false;      //是否正在加载中
    /**
     * Decides at close whether the show counts as complete or failed.
     */
    private boolean showSucceeded = false;
    private boolean ready = false;
    private String extraData = "{}";

    /**
     * Code and message of the latest load failure, kept for getNotFillResult.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    ISInterAdsItem(AdsCacheMgr cacheMgr, Context context) {
        this.context = context;
        this.cacheMgr = cacheMgr;
    }

    @Override
    public void InitCacheItem(int channel, int adType, String placementId)
    {
        this.channel = channel;
        this.adType = adType;

        // The listener is set on the static IronSource API, not on this object, and must be
        // registered before a load so the result callbacks reach this item.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                Log.d(logTag, "onInterstitialAdReady");
                LoadComplete();
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             *
             * @param ironSourceError - reason why Interstitial ad did not load
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(logTag, "onInterstitialAdLoadFailed "
                        + "ErrorCode = " + ironSourceError.getErrorCode()
                        + "   ErrorMsg = " + ironSourceError.getErrorMessage());
                // Stored before LoadFailed so a later not-fill report can include them.
                errorCode = ironSourceError.getErrorCode();
                errorMessage = ironSourceError.getErrorMessage();
                LoadFailed();
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened.
             */
            @Override
            public void onInterstitialAdOpened() {
                Log.d(logTag, "onInterstitialAdOpened");
                StartShow();
            }

            /**
             * Invoked when the Interstitial is about to close.
             */
            @Override
            public void onInterstitialAdClosed() {
                Log.d(logTag, "onInterstitialAdClosed");
                // The close is reported as success only if a successful show was signalled first.
                if(showSucceeded) {
                    ShowComplete();
                }else{
                    ShowFailed();
                }
            }

            /**
             * Invoked when the ad was shown successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(logTag, "onInterstitialAdShowSucceeded");
                showSucceeded = true;
                ready = false;
            }

            /**
             * Invoked when the ad fails to show.
             *
             * @param ironSourceError - an object which represents the reason of showInterstitial failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d(logTag, "onInterstitialAdShowFailed = " + ironSourceError.getErrorCode()
                        + "   ErrorMsg = " + ironSourceError.getErrorMessage() + " ");
                // No close follows a failed show, so the failure is reported here.
                showSucceeded = false;
                ShowFailed();
            }

            /**
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {
                Log.d(logTag, "onInterstitialAdClicked");
            }
        });
    }

    @Override
    public boolean isReady2Play()
    {
        // Asks the SDK rather than the local ready flag.
        return IronSource.isInterstitialReady();
    }
    @Override
    public void StartLoadAdCache()
    {
        Log.d(
            logTag,
            "StartLoadAdCache:  Start Load IronSource InterstitialAd ");

        // The result comes back later through onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadInterstitial();
        StartLoad();
    }

    @Override
    public void ShowCacheAd(String extraData)
    {
        // When nothing is ready the call returns silently, and the manager gets no report.
        if(IronSource.isInterstitialReady()) {
            this.extraData = extraData;

            IronSource.showInterstitial();
        }
    }

    @Override
    public void ResetTryTimes() {
    }

    @Override
    public void CutDown() {
        if (cutDownTimer > 0) {
            cutDownTimer--;
        }
    }

    @Override
    public boolean isNeedLoading() {
        // There is no try limit here. Example: once the 5 ticks have run out, a new load is
        // allowed on every poll until the SDK reports ready or a load is in flight.
        return (cutDownTimer == 0 && !IronSource.isInterstitialReady() && !loading);
    }

    @Override
    public int GetAdType() {
        return adType;
    }

    @Override
    public int GetChannel() {
        return channel;
    }


    @Override
    public void StartLoad()
    {
        cutDownTimer = 5;
        loading = true;
    }
    @Override
    public void LoadFailed()
    {
        loading = false;
        ready = false;
    }
    @Override
    public void LoadComplete()
    {
        loading = false;
        ready = true;
    }
    @Override
    public void StartShow()
    {

    }
    @Override
    public void ShowFailed()
    {
        // Reports under "2" and clears loading, so polling can start a new load.
        cacheMgr.onRewardedVideoFailed("2");
        ready = false;
        loading = false;
    }
    @Override
    public void ShowComplete()
    {
        cacheMgr.onRewardedVideoSuccess("2");
        ready = false;
        loading = false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getNotFillResult() {
        // Before any load failure this returns "[IS InterAd ] ERROR CODE = 0  ERROR MSG = ".
        return  "[IS InterAd ] ERROR CODE = "+errorCode+"  ERROR MSG = "+errorMessage;
    }
}
