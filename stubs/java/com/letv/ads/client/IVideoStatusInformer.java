// Stand-in for the ad SDK's IVideoStatusInformer (the plug-in ad service is not served): type only.
package com.letv.ads.client;

public interface IVideoStatusInformer {
}
