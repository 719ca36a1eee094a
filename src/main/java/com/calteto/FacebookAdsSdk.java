/*
 * Shows Audience Network rewarded, interstitial and banner ads through static methods. init
 * initializes the SDK and adds a full-window RelativeLayout to the activity, which later holds the
 * banner. The rewarded and interstitial paths parse a JSON parameter and keep its values in static
 * fields. Then, on the main looper, they destroy the previous ad, create a new one and load it,
 * and the load callback shows it at once. Only the rewarded path reports to native code, through
 * AndroidApi.nativeCallbackResult with NativeActType_AdsSdkResult and the stored myGameAdId.
 */
package com.calteto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.pokercity.common.AndroidApi;
import com.pokercity.common.Tools;
import com.pokercity.main.MyCocos2dxActivity;

import org.json.JSONObject;

public class FacebookAdsSdk implements S2SRewardedVideoAdListener {
	private static final String TAG = FacebookAdsSdk.class.getSimpleName() + " ";
	private static FacebookAdsSdk instance;
	private static Context appContext;
	/**
	 * Each static ad field holds the latest ad of its kind; a new request destroys the previous
	 * one before replacing it.
	 */
	private static RewardedVideoAd rewardedVideoAd;
	private static InterstitialAd interstitialAd;
	private static AdView bannerAdView;
	private static RelativeLayout adContainer = null;
	/**
	 * One value for all three ad kinds, so rewarded callbacks report whatever id the latest show
	 * call stored.
	 */
	private static int myGameAdId = 0;

	/**
	 * Set by showRewardedVideoAd and read later on the main looper, when loadRewardedVideo builds
	 * RewardData.
	 */
	private static String userId = "";
	private static int rewardType = 0;
	private static int rewardAmount = 0;

	/**
	 * appContext is cast to MyCocos2dxActivity, so the context must be that activity; init must
	 * run before showBannerAD, which adds views to adContainer.
	 */
	public static void init(Context context){
		Log.d(TAG, "init()");
		appContext = context;
		
		if(instance == null){
			instance = new FacebookAdsSdk();
		}
		
		AudienceNetworkAds.initialize(appContext);
		adContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		((MyCocos2dxActivity)appContext).addContentView(adContainer, adContainerParams);
	}


	public static void showRewardedVideoAd(String param) {
		String adId = "";
		// A missing key silently ends parsing: fields read before it take new values and later
		// ones keep values from an earlier call. If sdkAdId itself is missing, adId stays empty
		// and the method returns below.
		try {
			JSONObject jsonObject = new JSONObject(param);
			adId = jsonObject.getString("sdkAdId");
			myGameAdId = jsonObject.getInt("myGameAdId");
			userId = jsonObject.getString("userId");
			rewardType = jsonObject.getInt("rewardType");
			rewardAmount = jsonObject.getInt("rewardAmount");
		} catch (Exception e) {

		}
		Log.d(TAG, "showRewardedVideoAd: "+adId);
		Log.d(TAG, "myGameAdId: "+myGameAdId);
		Log.d(TAG, "userId: "+userId);
		Log.d(TAG, "rewardType: "+rewardType);
		Log.d(TAG, "rewardAmount: "+rewardAmount);

		//cocos AD不存在
		if (Tools.strIsNullOrEmpty(adId))
		{
			// No ad id means no load and no native callback.
			return;
		}
		loadRewardedVideo(adId);
	}

	/**
	 * Runs on the main looper whatever thread calls it; instance is the listener, so onAdLoaded
	 * shows the ad and the other callbacks report results.
	 */
	private static void loadRewardedVideo(final String adId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (rewardedVideoAd != null) {
					rewardedVideoAd.destroy();
				}
				rewardedVideoAd = new RewardedVideoAd(appContext, adId);
				// The reward data joins type and amount with a comma; for example, rewardType 2
				// and rewardAmount 50 give "2,50".
				rewardedVideoAd.setRewardData(new RewardData(userId, rewardType+","+rewardAmount));
				rewardedVideoAd.setAdListener(instance);
				rewardedVideoAd.loadAd();
			}
		});
	}
	@Override
	public void onRewardServerSuccess() {
		Log.d(TAG, "onRewardServerSuccess()");
	}
	@Override
	public void onRewardServerFailed() {
		// Sends only myGameAdId, the same failure payload as onError.
		AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult, AndroidApi.ResultType_Fail, ""+myGameAdId);
		Log.d(TAG, "onRewardServerFailed()");
	}
	@Override
	public void onRewardedVideoCompleted() {
		Log.d(TAG, "onRewardedVideoCompleted()  Rewarded video completed!");
		// The payload is the id and 1 joined by "|"; for example, myGameAdId 7 gives "7|1".
		AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult,AndroidApi.ResultType_Suc, myGameAdId + "|" + 1);
	}
	@Override
	public void onError(Ad ad, AdError error) {
		AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult, AndroidApi.ResultType_Fail, ""+myGameAdId);
		Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
	}
	@Override
	public void onAdLoaded(Ad ad) {
		Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
		// The checks read the static field, which a newer loadRewardedVideo may already have
		// replaced; an ad that is unloaded or invalidated is not shown.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
					Log.d(TAG, "showRewardedVideoAd() return 1");
					return;
				}
				if (rewardedVideoAd.isAdInvalidated()) {
					Log.d(TAG, "showRewardedVideoAd() return 2");
					return;
				}
				rewardedVideoAd.show();
			}
		});
	}
	@Override
	public void onAdClicked(Ad ad) {
		Log.d(TAG, "Rewarded video ad clicked!");
	}
	@Override
	public void onLoggingImpression(Ad ad) {
		Log.d(TAG, "Rewarded video ad impression logged!");
	}

	@Override
	public void onRewardedVideoClosed() {
		Log.d(TAG, "Rewarded video ad closed!");
	}


	/**
	 * Reads only sdkAdId and myGameAdId; the overwritten myGameAdId is also what later rewarded
	 * callbacks report.
	 */
	public static void showInterstitialAd(String param){
		String adId = "";
		try {
			JSONObject jsonObject = new JSONObject(param);
			adId = jsonObject.getString("sdkAdId");
			myGameAdId = jsonObject.getInt("myGameAdId");
		} catch (Exception e) {

		}
		Log.d(TAG, "showRewardedVideoAd: "+adId);
		Log.d(TAG, "myGameAdId: "+myGameAdId);

		//cocos AD不存在
		if (Tools.strIsNullOrEmpty(adId))
		{
			return;
		}
		loadInterstitial(adId);
	
	}

	private static void loadInterstitial(final String adId) {

		// Errors on this path are only logged; interstitials send nothing through
		// nativeCallbackResult.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null) {
					interstitialAd.destroy();
				}
				interstitialAd = new InterstitialAd(appContext, adId);
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						// Interstitial ad displayed callback
						Log.e(TAG, "Interstitial ad displayed.");
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Interstitial dismissed callback
						Log.e(TAG, "Interstitial ad dismissed.");
					}

					@Override
					public void onError(Ad ad, AdError adError) {

						// Ad error callback
						Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
					}

					// Shows through the static field as soon as loading finishes.
					@Override
					public void onAdLoaded(Ad ad) {

						// Interstitial ad is loaded and ready to be displayed
						Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
						// Show the ad
						interstitialAd.show();
					}

					@Override
					public void onAdClicked(Ad ad) {

						// Ad clicked callback
						Log.d(TAG, "Interstitial ad clicked!");
					}

					@Override
					public void onLoggingImpression(Ad ad) {

						// Ad impression logged callback
						Log.d(TAG, "Interstitial ad impression logged!");
					}
				});

				interstitialAd.loadAd();
			}
		});

	}

	public static void showBannerAD(String param){
		Log.d(TAG,"showBannerAD: be call");
		String adId = "";
		try {
			JSONObject jsonObject = new JSONObject(param);
			adId = jsonObject.getString("sdkAdId");
			myGameAdId = jsonObject.getInt("myGameAdId");
		} catch (Exception e) {

		}
		// Runs on the calling thread and does not check for an empty id. Each call replaces the
		// banner shown before.
		if (bannerAdView != null) {
			bannerAdView.destroy();
			adContainer.removeView(bannerAdView);
		}
		// Creates a BANNER_HEIGHT_50 banner, pinned below to the bottom of the full-window
		// container.
		bannerAdView = new AdView(appContext, adId, AdSize.BANNER_HEIGHT_50);
		
		// Add the ad view to your activity layout
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adContainer.addView(bannerAdView, params);

		// Set the AdListener
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Load errors show the SDK message as a long Toast on appContext; nothing reaches
				// native code.
				Toast.makeText(appContext, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		bannerAdView.loadAd();
	}

	/**
	 * Destroys each ad that exists; only rewardedVideoAd is also set back to null.
	 */
	public static void onDestroy() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
	}
}
