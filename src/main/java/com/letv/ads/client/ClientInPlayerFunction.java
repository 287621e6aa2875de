/*
 * Base class of player-control hooks with neutral defaults: each method does nothing or returns
 * false, 0 or an empty Rect until a subclass overrides it. An instance that overrides nothing
 * therefore reports no ad playing and zero times.
 */
package com.letv.ads.client;

import android.graphics.Rect;

public abstract class ClientInPlayerFunction {
    public void pauseVideo() {
    }

    public boolean isADPlaying() {
        return false;
    }

    public void resumeVideo() {
    }

    public void skipAD() {
    }

    public boolean isADPaused() {
        return false;
    }

    public long getVideoCurrentTime() {
        return 0;
    }

    public long getADCurrentTime() {
        return 0;
    }

    public void switchScreenOriention() {
    }

    /**
     * A fresh Rect on each call, with all edges zero, so no caller shares or changes another
     * caller's instance.
     */
    public Rect getPlayerRect() {
        return new Rect();
    }

    public void backClick() {

    }
}
