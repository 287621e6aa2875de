/*
 * Relays the end of an animation to AccelerateFragment by sending message 10035 to its handler;
 * animation start and repeat events are ignored.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.animation.Animation;

final class AccelerateAnimationListener implements Animation.AnimationListener {
    final AccelerateFragment fragment;

    AccelerateAnimationListener(final AccelerateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Posting a message moves the follow-up work out of the animation callback and onto the
        // handler's thread.
        this.fragment.handler.sendEmptyMessage(10035);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
