// Stand-in for the ad SDK's ADEventListener (the plug-in ad service is not served): takes ad events.
package com.letv.ads.client;

import android.os.Message;

public interface ADEventListener {
    boolean onADEvent(Message msg);
}
