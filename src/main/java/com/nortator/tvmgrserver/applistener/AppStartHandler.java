package com.nortator.tvmgrserver.applistener;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nortator.tvmgrserver.clean.utils.MemoryUtils;

/**
 * Shows the accelerate toast with the memory freed by the last AccelerateTask.
 */
final class AppStartHandler extends Handler {
    static final int MSG_ACCELERATED = 1;
    private final AppStartListener listener;

    AppStartHandler(AppStartListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_ACCELERATED) {
            // The size is in bytes, e.g. 52428800 becomes 50.0 MB; optLong gives 0 when "size" is
            // missing.
            float sizeMb = listener.extraInfo.optLong("size") / 1024f / 1024f;
            Toast.makeText(listener.context, String.format(listener.accelerateTip,
                    MemoryUtils.formatSize(sizeMb) + "MB"), Toast.LENGTH_SHORT).show();
        }
    }
}
