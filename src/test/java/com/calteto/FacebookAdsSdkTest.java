/*
 * Sends FacebookAdsSdk JSON requests naming an sdkAdId and the game's myGameAdId, then idles the
 * main looper and checks native callbacks, log lines, views and toasts. The tests expect the ids
 * 123_456 and 123_789 to load and "bad" to fail.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.pokercity.main.StartedGame;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacebookAdsSdkTest extends StartedGame {
    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        FacebookAdsSdk.showRewardedVideoAd("{\"sdkAdId\":\"123_456\",\"myGameAdId\":7,\"userId\":\"u1\",\"rewardType\":1,\"rewardAmount\":5}");
        idle();
        // Action type 4 is AndroidApi.NativeActType_AdsSdkResult, result 1 is success, and the
        // text starts with the game ad id 7.
        assertEquals(Collections.singletonList("nativeCallbackResult 4 1 7|1"), nativeCalls());
    }

    @Test
    public void rewardedVideoThatFailsToLoadOrHasNoIdReportsFailureOrNothing() {
        FacebookAdsSdk.showRewardedVideoAd("{\"sdkAdId\":\"bad\",\"myGameAdId\":8}");
        idle();
        FacebookAdsSdk.showRewardedVideoAd("{\"myGameAdId\":9}");
        idle();
        // The failed load reports 4 0 with id 8; the request without an sdkAdId sends no callback
        // at all.
        assertEquals(Collections.singletonList("nativeCallbackResult 4 0 8"), nativeCalls());
    }

    @Test
    public void interstitialLoadsAndShows() {
        FacebookAdsSdk.showInterstitialAd("{\"sdkAdId\":\"123_789\",\"myGameAdId\":3}");
        idle();
        assertTrue(logged("FacebookAdsSdk ", "Interstitial ad displayed."));
    }

    @Test
    public void bannerSitsAtTheBottomAndAFailedLoadShowsAToast() {
        FacebookAdsSdk.showBannerAD("{\"sdkAdId\":\"bad\",\"myGameAdId\":4}");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's container is the newest child of the content view, and the banner the
        // newest child of that container.
        RelativeLayout container = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        idle();
        assertEquals("Error: Invalid placement id: bad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyReleasesTheAdsBeingLoaded() {
        FacebookAdsSdk.showRewardedVideoAd("{\"sdkAdId\":\"123_456\",\"myGameAdId\":7}");
        FacebookAdsSdk.showInterstitialAd("{\"sdkAdId\":\"123_789\",\"myGameAdId\":3}");
        // Runs just two queued tasks instead of idling, so onDestroy comes before the loads can
        // finish; afterwards no reward callback and no interstitial display are expected.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        FacebookAdsSdk.onDestroy();
        idle();
        assertEquals(Collections.emptyList(), nativeCalls());
        assertFalse(logged("FacebookAdsSdk ", "Interstitial ad displayed."));
    }
}
