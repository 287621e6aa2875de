/*
 * Switches the main activity's tab when message 1000111 arrives, using arg1 as the tab index;
 * PageChangeListener posts this message with a 200 ms delay.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

    MainHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    final MainActivity activity;

    public final void handleMessage(Message message) {

        super.handleMessage(message);
        switch (message.what) {
        case 1000111:

            MainActivity.selectTab(activity, message.arg1);
            break;
        }
    }

}
