package com.pokercity.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calteto.AdsCacheMgr;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: launches the game's activity, then does the native game's part and
 * no more. The native callbacks it gets are printed as "nativeCallbackResult ..." lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Robolectric.buildActivity(MyCocos2dxActivity.class).setup();

        AdsCacheMgr.instance.InitAdCacheManger("[{\"channel\":1,\"GameAdType\":1,\"AdsId\":\"1234567890_1111\"},"
                + "{\"channel\":1,\"GameAdType\":2,\"AdsId\":\"1234567890_2222\"}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("The game asks for a rewarded video:");
        AdsCacheMgr.instance.ShowRewardedVideoAd("{\"channelPriority\":\"1,3\",\"myGameAdId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
