package com.nortator.tvmgrserver.ui;

import android.widget.SeekBar;

import com.nortator.tvmgrserver.utils.CommonUtil;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SysVideoPlayerActivity activity;
    PlayerSeekBarListener(SysVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Only drags by the user update the time label; the progress is read as tenths of a percent,
     * so 250 of a 80000 ms video shows 20000 ms.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            String time = CommonUtil.generateTime((long) this.activity.totalDuration * progress / 1000);
            if(this.activity.currentTimeView != null) {
                this.activity.currentTimeView.setText(time);
            }
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Maps progress back to milliseconds; for example progress 500 of max 1000 on a 120000 ms
        // video seeks to 60000. The product is a long, so it also holds long videos.
        int target = (int) ((long) this.activity.seekBar.getProgress() * this.activity.mediaPlayer.getDuration() / this.activity.seekBar.getMax());
        this.activity.mediaPlayer.seekTo(target);
    }
}
