/*
 * Callback base for ad fetching: subclasses must implement handleADFetchDone, while the live
 * player time defaults to 0 and notifyHasAd does nothing.
 */
package com.letv.ads.client;

import com.letv.ads.bean.AdInfo;

public abstract class ADClientFunction {
    public abstract void handleADFetchDone(AdInfo adInfo);

    public long getLivePlayerCurrentTime() {
        return 0L;
    }

    public void notifyHasAd(int adType) {
    }
}
