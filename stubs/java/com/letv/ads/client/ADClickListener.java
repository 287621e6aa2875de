// Stand-in for the ad SDK's ADClickListener (the plug-in ad service is not served): type only.
package com.letv.ads.client;

public interface ADClickListener {
}
