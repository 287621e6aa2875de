/*
 * Runs the acceleration box cycle for ShowBoxService on three message codes. GET_CLOCK (103)
 * checks how long it has been since the box was last shown and how much memory is in use, then
 * sends the clock request. ClockRequestCallback answers with SHOW_ACCELERATE_BOX (101). That code
 * may open the box activity and schedule HIDE_ACCELERATE_BOX (102). 102 closes the activity and
 * stops the service.
 */
package com.nortator.tvmgrserver.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.AccelerateBoxActivity;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class ShowBoxHandler extends Handler {
    final ShowBoxService service;

    ShowBoxHandler(ShowBoxService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        final int SHOW_ACCELERATE_BOX = 101;
        final int HIDE_ACCELERATE_BOX = 102;
        final int GET_CLOCK = 103;
        switch (msg.what) {
            case SHOW_ACCELERATE_BOX:
                Logger.iLog("hhh", "showAccelerateBox");
                try {
                    // The box is shown only when the service has a context, the named app store
                    // package is not installed and the last clock response enabled the box.
                    // NEW_TASK is needed because a service context starts the activity.
                    if (service.context != null && !QuietInstallHelper.isPackageInstalled(service.context,
                            "com.nortator.tvos.appstore") && service.accelerateBoxOn) {
                        Logger.iLog("hhh", "boxState=" + service.accelerateBoxOn);
                        Intent intent = new Intent(service.context, AccelerateBoxActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.context.startActivity(intent);
                        // Recording the time here feeds the three-day gate checked in GET_CLOCK.
                        SettingUtils.getInstance().setShowBoxLastTime(System.currentTimeMillis());
                        StatisticsUtil.onEvent(service.context, "Show_Accelerate_Box");
                        // The box stays up for 15 seconds (15000 ms) before HIDE_ACCELERATE_BOX
                        // closes it.
                        service.handler.sendEmptyMessageDelayed(HIDE_ACCELERATE_BOX, 15000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HIDE_ACCELERATE_BOX:
                Logger.iLog("hhh", "hideAccelerateBox");
                // The service stops only if the activity instance still exists; if it is already
                // gone, the service keeps running.
                if (AccelerateBoxActivity.instance != null) {
                    AccelerateBoxActivity.instance.finish();
                    service.stopSelf();
                }
                break;
            case GET_CLOCK:
                Logger.iLog("hhh", "jump");
                // at least three days since the box was last shown
                if (service.context != null && System.currentTimeMillis() - SettingUtils.getInstance()
                        .getShowBoxLastTime() >= 259200000L && service.memoryUtils != null && service.memoryUtils
                        .getUsedPercentValue() > 60) {
                    // Reached only when 259200000 ms (3 × 24 × 3600 × 1000) have passed and used
                    // memory is above 60 percent; e.g. at 61 percent after four days the request
                    // is sent, but at exactly 60 it is not.
                    Logger.iLog("hhh", "getClock");
                    // The callback later sets accelerateBoxOn and posts SHOW_ACCELERATE_BOX.
                    RequestDao.getClockRequest(
                            new ClockRequestCallback(service, new ClockResponseType(service).getType()));
                }
                break;
        }
    }
}
