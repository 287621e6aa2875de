// Stand-in for the ad SDK's PatchAdEventListener (the plug-in ad service is not served): type only.
package com.letv.ads.client;

public interface PatchAdEventListener {
}
