/*
 * Ties the activity's arrow image to an animation's lifecycle: the arrow is shown when the
 * animation starts and removed when it ends.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;
import android.view.animation.Animation;

final class AnimationVisibilityListener implements Animation.AnimationListener {

    AnimationVisibilityListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    final MainActivity activity;

    /**
     * 动画播放结束
     */
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the arrow also stops taking layout space once the
        // animation finishes.
        activity.arrowImage.setVisibility(View.GONE);
    }

    /**
     * 动画重复播放
     */
    public final void onAnimationRepeat(Animation animation) {

    }

    /**
     * 动画开始播放
     */
    public final void onAnimationStart(Animation animation) {
        activity.arrowImage.setVisibility(View.VISIBLE);
    }

}
