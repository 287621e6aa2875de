/*
 * Updates the device-info fragment on the handler's thread. Code 1110 copies the gathered device
 * strings into the five text views. Code 1111 closes a window in which menu-key presses were
 * counted and acts on the count.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MyDeviceHandler extends Handler {

    final MyDeviceFragment fragment;

    MyDeviceHandler(MyDeviceFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1110:
                fragment.nameView.setText(fragment.memoryInfo);
                fragment.versionView.setText(fragment.cpuInfo);
                // The core label is appended only for more than one core. With 4 cores the view
                // shows the model text followed by getCpuCoreName(4).
                if (fragment.cpuCores > 1)
                    fragment.cpuView.setText(fragment.deviceModel + fragment.getCpuCoreName(fragment.cpuCores));
                else
                    fragment.cpuView.setText(fragment.deviceModel);
                fragment.memoryView.setText(fragment.osVersion);
                fragment.spaceView.setText(fragment.storageInfo);
                break;
            case 1111:
                // One press hides the channel layout and three or more show it, while exactly two
                // leave it as it is. So three presses within the window reveal the layout.
                if (fragment.menuPressCount == 1) {
                    if (fragment.channelLayout != null)
                        fragment.channelLayout.setVisibility(View.GONE);
                } else if (fragment.menuPressCount >= 3) {
                    if (fragment.channelLayout != null)
                        fragment.channelLayout.setVisibility(View.VISIBLE);
                }
                // Cancelling the timer and resetting the count makes the next press start a new
                // window.
                fragment.menuTimer.cancel();
                MyDeviceFragment.resetMenuPressCount(fragment);
                break;
        }
    }
}
