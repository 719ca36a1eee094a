package com.pokercity.common;

import android.app.Activity;

/**
 * The bridge to the game's native (Cocos2d-x) library: the Java side answers the game through
 * nativeCallbackResult, with one of the action types and result types below.
 */
public class AndroidApi {
    public static Activity mainActivity;

    public static final int NativeActType_FacebookLoginResult = 1;
    public static final int NativeActType_FacebookShareResult = 2;
    public static final int NativeActType_FacebookGameRequestResult = 3;
    public static final int NativeActType_AdsSdkResult = 4;
    public static final int NativeActType_AdsSdkResult_V2 = 5;

    public static final int ResultType_Fail = 0;
    public static final int ResultType_Suc = 1;
    public static final int ResultType_Wait = 2;
    public static final int ResultType_WaitInter = 3;

    public static native void nativeCallbackResult(int actType, int resultType, String result);
}
