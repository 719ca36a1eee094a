/*
 * Keeps a process-wide cache of rewarded video and interstitial ad items and decides which one
 * plays. init creates the singleton and stores the context. InitAdCacheManger turns a JSON array
 * of configs into items once, and InitIsAdsAlone rebuilds a channel 3 video and interstitial pair.
 * Each Update pass counts the ready items per ad type and starts at most one load for a type that
 * is below its cache threshold. The Show methods walk a comma-separated channel priority list and
 * play the first ready item. The static result methods pass outcomes on through
 * AndroidApi.nativeCallbackResult and clear isShowingAd.
 */
package com.calteto;

import android.content.Context;
import android.util.Log;

import com.pokercity.common.AndroidApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsCacheMgr {
    private static final String TAG = AdsCacheMgr.class.getSimpleName();
    /**
     * Singleton set by init and never cleared here; the Show methods and Update return at once
     * while it is null.
     */
    public static AdsCacheMgr instance;
    private static Context appContext;
    /**
     * Set only when a rewarded video starts playing. It is cleared by the first InitAdCacheManger
     * call and by onRewardedVideoSuccess, onRewardedVideoFailed, RewardVideoNotFill and
     * InterstitialNotFill, so a second ShowRewardedVideoAd in between does nothing.
     */
    private static boolean isShowingAd = false;
    /**
     * Holds all items in insertion order; the lookups keep this order, so it decides which of two
     * items on the same channel is tried and loaded first.
     */
    private ArrayList<AdsCacheItemImp> cacheItems = new ArrayList<AdsCacheItemImp>();
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * Set at the start of the first InitAdCacheManger call, even when parsing fails, and never
     * reset; Update does nothing while it is false.
     */
    private boolean initialized = false;
    private List<AdConfig> adConfigs = new ArrayList<AdConfig>();
    /**
     * Allows one StartLoadAdCache call per loadIfNeeded pass; Update clears it before each ad
     * type, so a video load and an interstitial load can start in the same pass.
     */
    private boolean loading = false;

    //跟cocos共享的变量
    public static final int CACHE_VIDEO_NUMBER = 2;// 视频缓存数量
    public static final int CACHE_INTER_NUMBER = 1;//插屏缓存数量
    public static final int AD_TIME_OUT = 6;// 加载超时参数

    public static final int REWARD_VIDEO_TYPE = 1;//视频广告类型
    public static final int INTERSTITIAL_TYPE = 2;//插屏广告类型

    public static final int TRY_LOAD_MAX_TIMES = 2;//每个平台最多尝试两次


    private AdsCacheMgr() {

    }

    /**
     * Creates the singleton only once but overwrites appContext on every call; InitIsAdsAlone
     * builds its items with instance and appContext, so init must come first.
     */
    public static void init(Context context) {
        Log.d(TAG, "init()");

        if (instance == null) {
            instance = new AdsCacheMgr();
        }
        appContext = context;
    }

    /**
     * Elements need integer keys channel and GameAdType and a string key AdsId; only the first
     * call does any work.
     */
    public void InitAdCacheManger(String strContent) {
        if (instance == null) return;
        if (initialized == true) return;
        initialized = true;
        isShowingAd = false;

        // A malformed element silently ends the loop; configs parsed before it stay in adConfigs
        // and still get items below.
        try {
            JSONArray adConfigsArray = new JSONArray(strContent);

            for (int i = 0; i < adConfigsArray.length(); ++i) {
                JSONObject item = adConfigsArray.getJSONObject(i);
                int channel = item.getInt("channel");
                int adType = item.getInt("GameAdType");
                String adId = item.getString("AdsId");
                AdConfig ins = new AdConfig();
                ins.channel = channel;
                ins.adId = adId;
                ins.adType = adType;
                adConfigs.add(ins);
            }
        } catch (Exception e) {

        }

        // GameAdType 1 goes to InitRewardVideo, 2 to InitInterAd and 3 to InitBannerAd; any other
        // type is skipped.
        for (int i = 0; i < adConfigs.size(); i++) {
            AdConfig config = adConfigs.get(i);

            if (config.adType == REWARD_VIDEO_TYPE) {
                InitRewardVideo(config);
            } else if (config.adType == INTERSTITIAL_TYPE) {
                InitInterAd(config);
            } else if (config.adType == 3) {
                InitBannerAd(config);
            }
        }
    }

    /**
     * Destroys and removes any channel 3 items first, so repeated calls replace the pair instead
     * of adding more; both new items have an empty ad id and come after the configured ones in
     * lookup order.
     */
    public void InitIsAdsAlone() {

        Log.d(TAG,"InitIsAdsAlone: 开始加载IS广告 ");

        this.clearIsAds();

        ISVideoAdsItem videoAdsItem = new ISVideoAdsItem(instance, appContext);
        videoAdsItem.InitCacheItem(3, REWARD_VIDEO_TYPE, "");
        this.cacheItems.add(videoAdsItem);

        ISInterAdsItem interAdsItem = new ISInterAdsItem(instance, appContext);
        interAdsItem.InitCacheItem(3, INTERSTITIAL_TYPE, "");
        this.cacheItems.add(interAdsItem);
    }

    private void clearIsAds()
    {
        // Iterates a separate list from getItemsByChannel, so removing entries from cacheItems
        // inside the loop does not shift its indexes.
        ArrayList<AdsCacheItemImp> cacheSet = instance.getItemsByChannel(3);
        Log.d(TAG,"ClearIsAds: cacheSet = "+cacheSet.size()+"  instance.AdCacheSet = "+instance.cacheItems.size());
        for(int i=0;i<cacheSet.size();i++)
        {
            cacheSet.get(i).onDestroy();
           instance.cacheItems.remove(cacheSet.get(i));
        }

        Log.d(TAG,"ClearIsAds: instance.AdCacheSet = "+instance.cacheItems.size());
    }

    public void InitRewardVideo(AdConfig config) {
        // Only channel 1 produces an item (FbVideoAdsItem); configs for other channels add
        // nothing.
        if (config.channel == 1)
        {

            FbVideoAdsItem videoAdsItem = new FbVideoAdsItem(instance, appContext);
            videoAdsItem.InitCacheItem(config.channel, config.adType, config.adId);
            this.cacheItems.add(videoAdsItem);
        } else if (config.channel == 2) {

        } else if (config.channel == 3) {


        }
    }

    public void InitInterAd(AdConfig config) {
        // As in InitRewardVideo, only channel 1 produces an item, here an FbInterAdsItem.
        if (config.channel == 1)
        {
            FbInterAdsItem interAdsItem = new FbInterAdsItem(instance, appContext);
            interAdsItem.InitCacheItem(config.channel, config.adType, config.adId);
            this.cacheItems.add(interAdsItem);
        } else if (config.channel == 2) {

        } else if (config.channel == 3) {

        }
    }

    public void InitBannerAd(AdConfig config) {
        if (config.channel == 1) {

        } else if (config.channel == 2) {

        } else if (config.channel == 3) {

        }
    }


    //显示视频广告
    public void ShowRewardedVideoAd(String jsonParam) {
        if (instance == null)
            return;

        String channelPriority = "";
        int myGameAdId = 1;
        // While a rewarded video is playing, a new request returns here with no native callback.
        if (isShowingAd)
        {
            Log.d(TAG,"ShowRewardedVideoAd: 存在在播放的广告 直接退出");
            return;

        }
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            channelPriority = jsonObject.getString("channelPriority");
            myGameAdId = jsonObject.getInt("myGameAdId");
        } catch (Exception e) {
            Log.e(TAG, "ShowRewardedVideoAd: Get JSON Param Error :" + e.toString());
        }

        // 1 is the default id and sends no event; any other id logs an AdClick event through
        // FacebookSdkLogic before any item is checked.
        if (myGameAdId != 1)
        {
            FacebookSdkLogic.fbEvents("AdClick",""+myGameAdId,"","","");

        }
        String numberStrList[] = channelPriority.split(",");
        ArrayList<AdsCacheItemImp> cacheSet = instance.getItemsByAdType(REWARD_VIDEO_TYPE);
        // Channels are tried in list order, and within a channel in cacheItems order. For example,
        // with "3,1", a channel 3 item that is not ready and a channel 1 item that is ready, the
        // channel 3 item is passed over without ResetTryTimes and the channel 1 item plays.
        for (int i = 0; i < numberStrList.length; i++) {
            int channel = Integer.parseInt(numberStrList[i]);
            for (int j = 0; j < cacheSet.size(); j++) {
                AdsCacheItemImp item = cacheSet.get(j);
                if (item.GetChannel() == channel) {
                    if (item.isReady2Play()) {
                        isShowingAd = true;
                        item.ShowCacheAd(jsonParam);
                        return;
                    } else {
                        if (channel != 3) item.ResetTryTimes();
                    }
                }
            }
        }

        // Reached when no listed channel has a ready item, including when no reward items exist;
        // reports a wait result with "1".
        RewardVideoNotFill("1");
    }

    //显示插屏广告
    public void ShowInterstitialAd(String jsonParam) {

        // Unlike the rewarded path, this neither checks nor sets isShowingAd, and every matching
        // item that is not ready gets ResetTryTimes, whatever its channel.
        if (instance == null)
            return;

        Log.d(TAG, "ShowInterstitialAd: Param = " + jsonParam);

        String channelPriority = "";
        int myGameAdId = 1;
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            channelPriority = jsonObject.getString("channelPriority");
            myGameAdId = jsonObject.getInt("myGameAdId");
        } catch (Exception e) {
            Log.e(TAG, "ShowRewardedVideoAd: Get JSON Param Error :" + e.toString());
        }

        String numberStrList[] = channelPriority.split(",");
        ArrayList<AdsCacheItemImp> cacheSet = instance.getItemsByAdType(INTERSTITIAL_TYPE);
        String tryLoadStr = "";
        for (int i = 0; i < numberStrList.length; i++) {
            int channel = Integer.parseInt(numberStrList[i]);
            for (int j = 0; j < cacheSet.size(); j++) {
                AdsCacheItemImp item = cacheSet.get(j);
                if (item.GetChannel() == channel) {
                    if (item.isReady2Play()) {
                        item.ShowCacheAd(jsonParam);
                        return;
                    } else {
                        tryLoadStr += item.getNotFillResult();
                        item.ResetTryTimes();
                    }
                }
            }
        }

        InterstitialNotFill("2");
    }

    /**
     * Static pass that tops up both caches; it does nothing until InitAdCacheManger has been
     * called, so items added by InitIsAdsAlone alone are never loaded from here.
     */
    public static void Update() {
        if (instance == null) return;
        if (instance.initialized == true) {
            instance.loading = false;
            ArrayList<AdsCacheItemImp> cacheSet = instance.getItemsByAdType(REWARD_VIDEO_TYPE);
            instance.loadIfNeeded(cacheSet, REWARD_VIDEO_TYPE);

            instance.loading = false;
            ArrayList<AdsCacheItemImp> cacheSet1 = instance.getItemsByAdType(INTERSTITIAL_TYPE);
            instance.loadIfNeeded(cacheSet1, INTERSTITIAL_TYPE);
        }
    }

    private void loadIfNeeded(ArrayList<AdsCacheItemImp> cacheSet, int adType) {
        if (cacheSet.size() == 0) return;

        // Counting also calls CutDown on every item of the type, so each pass reaches all of them
        // even when enough are ready and no load starts.
        int readyNum = countReadyAndCutDown(cacheSet);

        if (this.isEnoughCached(readyNum, adType) == true) {
            return;
        }

        // Starts at most one load, on the first item in order that needs one. For example, with
        // two video items of which one is ready, 1 is below CACHE_VIDEO_NUMBER 2, so the first
        // item reporting isNeedLoading starts loading.
        for (int i = 0; i < cacheSet.size(); i++) {
            AdsCacheItemImp item = cacheSet.get(i);

            if (item.isNeedLoading() == true && this.loading == false) {
                Log.d(TAG, "UpdateToLoad: 加载 广告类型:" + adType);
                item.StartLoadAdCache();
                this.loading = true;
            }
        }
    }

    private boolean isEnoughCached(int readyNum, int adType) {
        if (adType == REWARD_VIDEO_TYPE) {
            if (readyNum >= CACHE_VIDEO_NUMBER) return true;
        } else if (adType == INTERSTITIAL_TYPE) {
            if (readyNum >= CACHE_INTER_NUMBER) return true;
        }

        return false;
    }

    private ArrayList<AdsCacheItemImp> getItemsByChannel(int channel) {
        ArrayList<AdsCacheItemImp> result = new ArrayList<AdsCacheItemImp>();
        for (int i = 0; i < cacheItems.size(); ++i) {
            if (cacheItems.get(i).GetChannel() == channel) {
                result.add(cacheItems.get(i));
            }
        }

        return result;
    }

    private ArrayList<AdsCacheItemImp> getItemsByAdType(int adType) {
        ArrayList<AdsCacheItemImp> result = new ArrayList<AdsCacheItemImp>();
        for (int i = 0; i < cacheItems.size(); ++i) {
            if (cacheItems.get(i).GetAdType() == adType) {
                result.add(cacheItems.get(i));
            }
        }

        return result;
    }

    private int countReadyAndCutDown(ArrayList<AdsCacheItemImp> cacheItems) {
        int r = 0;

        for (int i = 0; i < cacheItems.size(); i++) {
            AdsCacheItemImp item = cacheItems.get(i);
            item.CutDown();
            if (item.isReady2Play() == true) {
                r++;
            }
        }

        return r;
    }

    //显示成功
    public static void onRewardedVideoSuccess(String jsonParam) {
        Log.d(TAG, "onRewardedVideoSuccess() param =" + jsonParam);
        // The raw jsonParam is passed on before parsing, so success reaches native code even if
        // the JSON is malformed; myGameAdId is read only for the AdImpression event, which is
        // skipped for the default 1.
        isShowingAd = false;
        int myGameAdId = 1;
        AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult_V2, AndroidApi.ResultType_Suc, jsonParam);
        try {
            JSONObject json = new JSONObject(jsonParam);
            myGameAdId = json.getInt("myGameAdId");
        } catch (Exception e) {
            Log.e(TAG, "onRewardedVideoSuccess: Get JSON Param Error :" + e.toString());
        }

        if (myGameAdId != 1)
        {
            FacebookSdkLogic.fbEvents("AdImpression",""+myGameAdId,"","","");

        }

    }

    //显示失败
    public static void onRewardedVideoFailed(String jsonParam) {
        isShowingAd = false;
        AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult_V2, AndroidApi.ResultType_Fail, jsonParam);
    }

    //失败回调
    public static void RewardVideoNotFill(String channel) {
        isShowingAd = false;
        AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult_V2, AndroidApi.ResultType_Wait, channel);
    }

    //插屏广告回调
    public static void InterstitialNotFill(String channel) {
        isShowingAd = false;
        AndroidApi.nativeCallbackResult(AndroidApi.NativeActType_AdsSdkResult_V2, AndroidApi.ResultType_WaitInter, channel);
    }


    /**
     * Destroys and drops every item but keeps instance and initialized, so a later
     * InitAdCacheManger call returns early while InitIsAdsAlone can still add channel 3 items.
     */
    public static void onDestroy()
    {
        if (instance!=null)
        {
            for (int i=0;i<instance.cacheItems.size();i++)
            {
                instance.cacheItems.get(i).onDestroy();
            }
            instance.cacheItems.clear();
        }
    }

    class AdConfig {
        public int channel = 0;
        public String adId = "";
        public int adType = 0;
    }
}
