/*
 * Drives AdsCacheMgr the way the game does: a JSON config list through InitAdCacheManger, runFor
 * between steps so the cache can load, then Show requests. Each test checks the native callback
 * lines the manager sends back and, for loading, its log lines. The activity, runFor, idle,
 * nativeCalls and logged come from StartedGame, and flags such as RewardedVideoAd.closedBeforeEnd
 * and IronSource.rewardAfterClose steer the ad SDK outcomes for one test.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.appevents.AppEventsLogger;
import com.ironsource.mediationsdk.IronSource;
import com.pokercity.main.StartedGame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsCacheMgrTest extends StartedGame {
    /**
     * Each line reads action type, result type, result text: 5 is
     * AndroidApi.NativeActType_AdsSdkResult_V2 and the middle number is ResultType_Fail 0, Suc 1,
     * Wait 2 or WaitInter 3. Every request here passes myGameAdId 1, so the last field, 1 for
     * video and 2 for interstitial, follows the ad type, not the game ad id.
     */
    static final String VIDEO_SUC = "nativeCallbackResult 5 1 1";
    static final String VIDEO_FAIL = "nativeCallbackResult 5 0 1";
    static final String VIDEO_WAIT = "nativeCallbackResult 5 2 1";
    static final String INTER_SUC = "nativeCallbackResult 5 1 2";
    static final String INTER_FAIL = "nativeCallbackResult 5 0 2";
    static final String INTER_WAIT = "nativeCallbackResult 5 3 2";

    static String entry(int channel, int adType, String adsId) {
        return "{\"channel\":" + channel + ",\"GameAdType\":" + adType + ",\"AdsId\":\"" + adsId + "\"}";
    }

    static String request(String channelPriority, int myGameAdId) {
        return "{\"channelPriority\":\"" + channelPriority + "\",\"myGameAdId\":" + myGameAdId + "}";
    }

    void showVideo(String channelPriority) {
        AdsCacheMgr.instance.ShowRewardedVideoAd(request(channelPriority, 1));
        idle();
    }

    void showInterstitial(String channelPriority) {
        AdsCacheMgr.instance.ShowInterstitialAd(request(channelPriority, 1));
        idle();
    }

    /**
     * Counts the exact message the manager logs when it starts loading an ad of type 1, so each
     * retry adds one.
     */
    static int videoLoadsStarted() {
        int loads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsCacheMgr"))
            if (item.msg.equals("UpdateToLoad: 加载 广告类型:1")) loads++;
        return loads;
    }

    @Test
    public void configMakesChannelOneItemsOnlyAndOnlyOnce() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + "," + entry(1, 2, "111_2") + ","
                + entry(2, 1, "222_1") + "," + entry(1, 3, "111_3") + "]");
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_4") + "]");
        runFor(5);

        // Channel 2 has no item, so the first request waits; the second InitAdCacheManger call
        // added nothing, so only one channel 1 video is there to succeed.
        showVideo("2");
        showVideo("1");
        showVideo("1");
        showInterstitial("1");
        assertEquals(Arrays.asList(VIDEO_WAIT, VIDEO_SUC, VIDEO_WAIT, INTER_SUC), nativeCalls());
    }

    @Test
    public void malformedConfigKeepsTheEntriesReadBeforeTheError() {
        // The bare {"channel":1} entry ends the reading: the video entry before it is kept and the
        // interstitial after it is lost, hence INTER_WAIT.
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + ",{\"channel\":1},"
                + entry(1, 2, "111_2") + "]");
        runFor(3);

        showVideo("1");
        showInterstitial("1");
        assertEquals(Arrays.asList(VIDEO_SUC, INTER_WAIT), nativeCalls());
    }

    @Test
    public void ironSourceSetUpReplacesItsItems() {
        AdsCacheMgr.instance.InitAdCacheManger("[]");
        AdsCacheMgr.instance.InitIsAdsAlone();
        AdsCacheMgr.instance.InitIsAdsAlone();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdsCacheMgr");
        // The second InitIsAdsAlone call clears the items the first made, and its last log line
        // reports the set as empty at that moment.
        assertEquals("ClearIsAds: instance.AdCacheSet = 0", logs.get(logs.size() - 1).msg);
        runFor(3);

        showVideo("3");
        showInterstitial("3");
        assertEquals(Arrays.asList(VIDEO_SUC, INTER_SUC), nativeCalls());
    }

    @Test
    public void ticksLoadOneItemPerTypeUntilEnoughAreCached() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + "," + entry(1, 1, "111_2") + ","
                + entry(1, 1, "111_3") + "]");
        runFor(1);
        showVideo("1");
        showVideo("1");
        assertEquals(Arrays.asList(VIDEO_SUC, VIDEO_WAIT), nativeCalls());

        nativeCalls().clear();
        // After the longer run only two of the three configured videos are ready, so the third
        // request waits.
        runFor(10);
        showVideo("1");
        showVideo("1");
        showVideo("1");
        assertEquals(Arrays.asList(VIDEO_SUC, VIDEO_SUC, VIDEO_WAIT), nativeCalls());
    }

    @Test
    public void failedLoadWaitsFiveTicksAndStopsAfterThreeTriesUntilReset() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "not-a-placement") + "]");
        runFor(5);
        assertEquals(1, videoLoadsStarted());
        runFor(1);
        assertEquals(2, videoLoadsStarted());
        // Thirty more runs add only one try, three in all.
        runFor(30);
        assertEquals(3, videoLoadsStarted());

        // A show request for the type lets loading start again.
        showVideo("1");
        runFor(1);
        assertEquals(4, videoLoadsStarted());
    }

    @Test
    public void videoComesFromTheFirstReadyChannelInOrder() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + "]");
        AdsCacheMgr.instance.InitIsAdsAlone();
        runFor(3);

        // "3,1" takes the channel 3 video that InitIsAdsAlone set up first, so the channel 1 item
        // is still there for the next request.
        showVideo("3,1");
        showVideo("1");
        showVideo("1");
        assertEquals(Arrays.asList(VIDEO_SUC, VIDEO_SUC, VIDEO_WAIT), nativeCalls());
    }

    @Test
    public void videoClosedBeforeItsEndIsAFailure() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + "]");
        runFor(3);
        RewardedVideoAd.closedBeforeEnd = true;

        showVideo("1");
        assertEquals(Collections.singletonList(VIDEO_FAIL), nativeCalls());
    }

    @Test
    public void ironSourceShowsReportOneOutcomeEachWhenTheSdkRewardsLateOrFails() {
        AdsCacheMgr.instance.InitAdCacheManger("[]");
        AdsCacheMgr.instance.InitIsAdsAlone();
        runFor(3);
        IronSource.rewardAfterClose = true;
        IronSource.interstitialShowFails = true;

        showVideo("3");
        showInterstitial("3");
        assertEquals(Arrays.asList(VIDEO_SUC, INTER_FAIL), nativeCalls());
    }

    @Test
    public void videoRequestWhileOneShowsIsTurnedAway() {
        AdsCacheMgr.instance.InitAdCacheManger("[" + entry(1, 1, "111_1") + "," + entry(1, 1, "111_2") + "]");
        runFor(3);

        // Both requests go in before idle, while the first is still showing; the second gets no
        // callback at all even though a second video is cached.
        AdsCacheMgr.instance.ShowRewardedVideoAd(request("1", 1));
        AdsCacheMgr.instance.ShowRewardedVideoAd(request("1", 1));
        idle();
        assertEquals(Collections.singletonList(VIDEO_SUC), nativeCalls());
    }

    @Test
    public void videoForAGameAdSendsAnAdClickEvent() {
        AdsCacheMgr.instance.InitAdCacheManger("[]");
        // No video is cached, yet the AdClick event carrying the game ad id as pData still goes
        // out alongside the wait answer.
        AdsCacheMgr.instance.ShowRewardedVideoAd(request("1", 5));

        int last = AppEventsLogger.eventNames.size() - 1;
        assertEquals("AdClick", AppEventsLogger.eventNames.get(last));
        assertEquals("5", AppEventsLogger.eventParameters.get(last).getString("pData"));
        assertEquals(Collections.singletonList(VIDEO_WAIT), nativeCalls());
    }
}
