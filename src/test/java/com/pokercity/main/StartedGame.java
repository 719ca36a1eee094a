package com.pokercity.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calteto.AdsCacheMgr;
import com.facebook.ads.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSource;
import com.pokercity.common.ShadowAndroidApi;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each test begins as the program does: the game's activity is launched and in front. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
    protected ActivityController<MyCocos2dxActivity> controller;
    protected MyCocos2dxActivity activity;

    @Before
    public void startGame() {
        ShadowAndroidApi.calls.clear();
        // A new process has no ad cache yet.
        AdsCacheMgr.instance = null;
        // Ads play as they mostly do.
        RewardedVideoAd.closedBeforeEnd = false;
        IronSource.rewardAfterClose = false;
        IronSource.interstitialShowFails = false;
        controller = Robolectric.buildActivity(MyCocos2dxActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the main thread run for this many seconds, the start's ticks among it. */
    protected static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs what is due on the main thread now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a message that starts so was logged under the tag. */
    protected static boolean logged(String tag, String messageStart) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(messageStart)) return true;
        return false;
    }

    protected static List<String> nativeCalls() {
        return ShadowAndroidApi.calls;
    }
}
