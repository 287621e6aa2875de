package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home or recent-apps key (ACTION_CLOSE_SYSTEM_DIALOGS): the exit pop-up and the store download
 * dialog are closed.
 */
final class CloseSystemDialogsReceiver extends BroadcastReceiver {
    final MainActivity activity;

    CloseSystemDialogsReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The pop-up may never have been made, or may already be hidden.
        if (activity.exitPopup != null && activity.exitPopup.isShowing()) {
            activity.exitPopup.dismiss();
        }
        MainActivity.dismissLoadingDialog(activity);
    }
}
