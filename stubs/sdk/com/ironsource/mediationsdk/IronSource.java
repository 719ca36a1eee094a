// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt); see README.
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Rewarded videos load by themselves once a listener is set, one at a time, a new one after each
 * show; interstitials load when asked. Every callback comes later on the main thread.
 */
public class IronSource {
    static final int SHOW_FAIL_NO_ADS_ERROR_CODE = 509;
    static final int SHOW_FAIL_ERROR_CODE = 520;
    private static final long VIDEO_LOAD_MILLIS = 1000;

    /** Set by a test: the reward of a shown video arrives after its close, as the SDK may send it. */
    public static boolean rewardAfterClose = false;
    /** Set by a test: a ready interstitial fails to show. */
    public static boolean interstitialShowFails = false;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedVideoAvailable = false;
    private static boolean interstitialReady = false;

    /**
     * Setting the listener alone starts a load that always succeeds after a second, unlike the
     * SDK, which loads only after IronSource.init with an app key and where a load can fail.
     */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        loadRewardedVideo();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(SHOW_FAIL_NO_ADS_ERROR_CODE, "No ads to show"));
                }
            }, 0);
            return;
        }
        rewardedVideoAvailable = false;
        final boolean rewardLast = rewardAfterClose;
        post(new Runnable() {
            @Override
            public void run() {
                // The placement name and reward are fixed here, while the SDK takes them from the
                // app's placement settings.
                Placement placement = new Placement("DefaultRewardedVideo", "Virtual Item", 1);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                if (!rewardLast) listener.onRewardedVideoAdRewarded(placement);
                listener.onRewardedVideoAdClosed();
                if (rewardLast) listener.onRewardedVideoAdRewarded(placement);
                listener.onRewardedVideoAvailabilityChanged(false);
                loadRewardedVideo();
            }
        }, 0);
    }

    private static void loadRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        }, VIDEO_LOAD_MILLIS);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Loading always succeeds here, so onInterstitialAdLoadFailed is never called, unlike the SDK,
     * where a load can fail.
     */
    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        }, 0);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        final boolean ready = interstitialReady;
        final boolean fails = interstitialShowFails;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(SHOW_FAIL_NO_ADS_ERROR_CODE, "No ads to show"));
                    return;
                }
                if (fails) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(SHOW_FAIL_ERROR_CODE, "Show failed"));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        }, 0);
    }

    private static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
