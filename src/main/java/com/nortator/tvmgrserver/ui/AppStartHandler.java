/*
 * Drives the start screen from messages handled on this handler's thread: it shows a preloaded ad
 * image, starts the ad countdown, and opens the main or update screen. Codes 1 and 5 open the main
 * screen only when both adSkipped and countdownFinished are true, so whichever of those two events
 * comes last does the switch. Messages that arrive once the activity is finishing are ignored.
 */
package com.nortator.tvmgrserver.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.update.UpdateActivity;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.letv.ads.bean.AdElementMime;

final class AppStartHandler extends Handler {
    final AppStartActivity activity;

    AppStartHandler(AppStartActivity appstartactivity) {
        activity = appstartactivity;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Dropping messages after finish() keeps a late message from starting a second screen.
        if (activity != null && !activity.isFinishing()) {
            switch (message.what) {
            case 1:
                // 跳转主页面
                if (activity.adSkipped && activity.countdownFinished) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                break;
            case 2:
                // Clearing adSkipped means a later code 1 or 5 no longer passes the two-flag check
                // alongside the update screen.
                activity.adSkipped = false;
                activity.startActivity(UpdateActivity.createIntent(activity, activity.updateInfo));
                activity.finish();
                break;
            case 3:
                // A newly shown ad resets countdownFinished, so its own countdown must end before
                // code 1 can navigate; message.obj must be an AdElementMime.
                activity.countdownFinished = false;
                // 预加载完成 加载图片
                AdElementMime element = (AdElementMime) message.obj;
                activity.defaultBgView.setVisibility(View.GONE);
                activity.loadingBgView.setVisibility(View.VISIBLE);
                activity.loadStartAd(activity.loadingBgView, activity.loadingModel.getImgUrl(), element);
                break;
            case 4:
                StatisticsUtil.onEvent(activity, "U_loading_image");
                // Replaces countDownTimer with a fresh timer of delayMillis and starts it.
                activity.countDownTimer = activity.new AdCountDownTimer(activity.delayMillis);
                activity.countDownTimer.start();
                break;
            // Same two-flag check as code 1; code 6 below skips both flags and navigates at once.
            case 5:
                // 倒计时结束
                activity.countdownFinished =true;
                if (activity.adSkipped && activity.countdownFinished) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                break;
            case 6:
                activity.startActivity(new Intent(activity, MainActivity.class)); // 跳转首页
                activity.finish();
                break;
            }
        }
    }
}
