/*
 * Toggles the on-screen controls on each click and tracks the state in controlsVisible. Hiding
 * removes the pause button from layout. Showing makes both it and the surface view visible, and
 * the flag records the new state for the next click.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

final class ControlsToggleListener implements View.OnClickListener {
    final SysVideoPlayerActivity activity;
    ControlsToggleListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.controlsVisible) {
            this.activity.pauseButton.setVisibility(View.GONE);
            this.activity.controlsVisible = false;
        }
        else {
            this.activity.pauseButton.setVisibility(View.VISIBLE);
            this.activity.surfaceView.setVisibility(View.VISIBLE);
            this.activity.surfaceView.getLayoutParams();
            this.activity.controlsVisible = true;
        }
    }
}
