/*
 * Checks the game start end to end on the started activity: what onCreate sets up, that the
 * one-second tick loads a configured video which a "1,3" request then shows, that
 * Tools.gameRunning follows pause and resume, and that destroy stops both the tick and the ads.
 */
package com.pokercity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calteto.AdsCacheMgr;
import com.pokercity.common.AndroidApi;
import com.pokercity.common.Tools;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends StartedGame {
    static final String ADS_CONFIG = "[{\"channel\":1,\"GameAdType\":1,\"AdsId\":\"1234567890_1111\"},"
            + "{\"channel\":1,\"GameAdType\":2,\"AdsId\":\"1234567890_2222\"}]";
    static final String AD_REQUEST = "{\"channelPriority\":\"1,3\",\"myGameAdId\":1}";

    @Test
    public void startSetsTheGameGoingAndAVideoShows() {
        assertSame(activity, AndroidApi.mainActivity);
        assertNotNull(AdsCacheMgr.instance);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RelativeLayout);

        AdsCacheMgr.instance.InitAdCacheManger(ADS_CONFIG);
        runFor(3);
        AdsCacheMgr.instance.ShowRewardedVideoAd(AD_REQUEST);
        idle();

        // Channel 1 comes first in "1,3" and holds the configured video, so the request succeeds.
        assertEquals(Arrays.asList("nativeCallbackResult 5 1 1"), nativeCalls());
    }

    @Test
    public void gameRunningFollowsTheActivity() {
        assertTrue(Tools.gameRunning);
        // onPause clears the flag and onResume sets it again.
        controller.pause();
        assertFalse(Tools.gameRunning);
        controller.resume();
        assertTrue(Tools.gameRunning);
    }

    @Test
    public void destroyStopsTheTickAndReleasesTheAds() {
        AdsCacheMgr.instance.InitAdCacheManger(ADS_CONFIG);
        runFor(3);
        controller.pause().stop().destroy();
        // After destroy the video request answers 5 2 1, a Wait, and the interstitial 5 3 2, a
        // WaitInter, rather than success.
        AdsCacheMgr.instance.ShowRewardedVideoAd(AD_REQUEST);
        AdsCacheMgr.instance.ShowInterstitialAd(AD_REQUEST);
        idle();

        // Nothing ticks a new cache now, so it loads nothing.
        AdsCacheMgr.instance = null;
        // init is called directly here, not through onCreate, and onCreate is what posts adsTick.
        AdsCacheMgr.init(activity);
        AdsCacheMgr.instance.InitAdCacheManger(ADS_CONFIG);
        runFor(3);
        AdsCacheMgr.instance.ShowRewardedVideoAd(AD_REQUEST);
        idle();
        assertEquals(Arrays.asList("nativeCallbackResult 5 2 1", "nativeCallbackResult 5 3 2",
                "nativeCallbackResult 5 2 1"), nativeCalls());
    }
}
