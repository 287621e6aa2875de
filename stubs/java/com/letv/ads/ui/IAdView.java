// Stand-in for the ad SDK's IAdView (the plug-in ad service is not served): types only.
package com.letv.ads.ui;

public interface IAdView {
    interface AdMaterialLoadListener {
    }
}
