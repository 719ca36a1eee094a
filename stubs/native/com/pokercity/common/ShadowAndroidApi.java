// Stand-in for the game's native (Cocos2d-x) library, which is not rebuilt; see README.
package com.pokercity.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers AndroidApi's JNI entry under Robolectric: prints each call as one line,
 * "nativeCallbackResult actType resultType result", and keeps the lines in calls.
 */
@Implements(AndroidApi.class)
public class ShadowAndroidApi {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    public static void nativeCallbackResult(int actType, int resultType, String result) {
        String call = "nativeCallbackResult " + actType + " " + resultType + " " + result;
        System.out.println(call);
        calls.add(call);
    }
}
