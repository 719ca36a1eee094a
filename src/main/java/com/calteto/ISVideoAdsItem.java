package com.calteto;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Rewarded-video item driven entirely by SDK availability callbacks. It never starts a load
 * itself, and isNeedLoading is always false. Reports use tag "1".
 */
public class ISVideoAdsItem implements AdsCacheItemImp {

    private static final String logTag = ISVideoAdsItem.class.getSimpleName() + " ";
    private static Context context;
    private static AdsCacheMgr cacheMgr = null;

    private int channel = 0;
    private int adType = 0;
    private boolean ready = false;
    private String extraData = "{}";
    private boolean rewarded = false;
    private boolean ended = false;


    ISVideoAdsItem(AdsCacheMgr cacheMgr, Context context) {
        this.context = context;
        this.cacheMgr = cacheMgr;
    }

    @Override
    public void InitCacheItem(int channel, int adType, String placementId)
    {
        this.channel = channel;
        this.adType = adType;

        // The listener is set here, so callbacks reach this item only after InitCacheItem.
        // placementId is not used.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(logTag, "onRewardedVideoAdClosed");
                // A close without a prior reward is reported as a failure, unless the video played
                // to its end: its reward may still come after the close, and reports the success
                // then. A rewarded show was already reported as a success in
                // onRewardedVideoAdRewarded. The flag is then cleared for the next show.
                if(!rewarded && !ended) {
                    ShowFailed();
                }
                rewarded = false;
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are
             * available.
             * You can then show the video by calling showRewardedVideo().
             * Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d(logTag, "onRewardedVideoAvailabilityChanged = " + available);
                // Availability updates only the ready field; isReady2Play and ShowCacheAd ask the
                // SDK directly.
                if(available){
                    LoadComplete();
                }
                else{
                    LoadFailed();
                }
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             * If using server-to-server callbacks you may ignore this events and wait
             * for the callback from the ironSource server.
             *
             * @param - placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d(logTag, "onRewardedVideoAdRewarded: " + placement.toString());
                // This is set before ShowComplete so the close that follows does not also report a
                // failure.
                rewarded = true;
                ShowComplete();
            }

            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.e(logTag,
                    "onRewardedVideoAdShowFailed:  ErrorCode = "+error.getErrorCode()
                    +"  ironSourceError = "+error.getErrorMessage());
                // The failure is reported here directly. If a close callback follows without a
                // reward, it reports a second failure.
                ShowFailed();
            }

            /**
             * Invoked when the video ad frst begins playing.
             * You can notify the user of the event.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(logTag, "onRewardedVideoAdStarted");
                // This clears any flags left from an earlier show, so this play starts unrewarded.
                rewarded = false;
                ended = false;
            }

            /**
             * Invoked when the video ad finishes playing. If the video ad doesn't have
             * a reward set, this event will not be fired
             */
            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(logTag, "onRewardedVideoAdEnded");
                ended = true;
            }

            /**
             * Invoked when the video ad is opened
             * You can pause your game's background music / sounds using this event
             */
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(logTag, "onRewardedVideoAdOpened");
            }

            /* Invoked when the user clicked on the rewarded video ad */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(logTag, "onRewardedVideoAdClicked");
            }
        });
    }

    @Override
    public boolean isReady2Play()
    {
        // Readiness comes straight from the SDK, not from the ready field.
        return IronSource.isRewardedVideoAvailable();
    }
    @Override
    public void StartLoadAdCache()
    {

    }

    @Override
    public void ShowCacheAd(String extraData)
    {
        boolean available = IronSource.isRewardedVideoAvailable();
        Log.d(logTag, "ShowCacheAd() IronSource.isRewardedVideoAvailable()=" + available);
        this.extraData = extraData;
        // When the SDK has no video, the failure is reported at once without calling the SDK show.
        if(available) {
            IronSource.showRewardedVideo();
        }
        else{
            ready = false;
            ShowFailed();
        }
    }

    @Override
    public void ResetTryTimes() {
    }
    @Override
    public void CutDown(){}
    @Override
    public boolean isNeedLoading() {
        return false;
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

    }
    @Override
    public void LoadFailed()
    {
        ready = false;
    }
    @Override
    public void LoadComplete()
    {
        Log.d(logTag, "LoadComplete ");
        ready = true;
    }
    @Override
    public void StartShow()
    {

    }
    @Override
    public void ShowFailed()
    {
        cacheMgr.onRewardedVideoFailed("1");
        ready = false;
    }
    @Override
    public void ShowComplete()
    {
        cacheMgr.onRewardedVideoSuccess("1");
        ready = false;
    }
    @Override
    public void onDestroy()
    {
    }

    @Override
    public String getNotFillResult() {
        return "";
    }

}
