package com.calteto;

/**
 * One cached ad of one channel and ad type, driven by AdsCacheMgr: Update ticks CutDown and starts
 * a load when isNeedLoading, the Show calls play it when isReady2Play.
 */
public interface AdsCacheItemImp {
    void InitCacheItem(int channel, int adType, String placementId);

    int GetChannel();

    int GetAdType();

    void CutDown();

    boolean isNeedLoading();

    boolean isReady2Play();

    void ResetTryTimes();

    void StartLoadAdCache();

    void ShowCacheAd(String extraData);

    void StartLoad();

    void LoadFailed();

    void LoadComplete();

    void StartShow();

    void ShowFailed();

    void ShowComplete();

    void onDestroy();

    String getNotFillResult();
}
