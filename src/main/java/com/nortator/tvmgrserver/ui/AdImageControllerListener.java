/*
 * Reacts to the result of loading the start-screen ad image through Fresco's controller listener.
 * On failure it sets the activity's delayMillis to 3000 and posts message 6 after that delay. On
 * success it records the ad play, shows a countdown label built from delayMillis, fades the
 * default background out and the loading background in, and posts message 4 one second later. Both
 * paths use the same delayMillis field on the activity.
 */
package com.nortator.tvmgrserver.ui;

import android.graphics.drawable.Animatable;
import android.text.SpannableString;
import android.view.View;

import com.nortator.tvmgrserver.utils.PatchStatisticsUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.letv.ads.bean.AdElementMime;

final class AdImageControllerListener extends BaseControllerListener<ImageInfo> {
    final AppStartActivity activity;
    final AdElementMime adMime;
    AdImageControllerListener(AppStartActivity activity, AdElementMime adMime) {
        super();
        this.activity = activity;
        this.adMime = adMime;
    }

    public final void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // The value is set before posting, so the delayed message is sent after exactly 3000 ms.
        this.activity.delayMillis = ((long)3000);
        if(this.activity.handler != null) {
            this.activity.handler.sendEmptyMessageDelayed(6, this.activity.delayMillis);
        }
    }

    public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // Once the activity is finishing, the statistics call and all UI work are skipped.
        if(this.activity == null || this.activity.isFinishing()) {
            return;
        }

        PatchStatisticsUtil.onAdPlayStarted(this.activity, this.adMime);
        // Integer division truncates the seconds: a delayMillis of 4500 shows 4, and 3000 shows 3.
        String formattedTime = "广告剩余时间:" + this.activity.delayMillis / 1000 + "s";
        AppStartActivity startActivity = this.activity;
        // The index passed is the position of the trailing 's'; a 3 second label ends in "3s".
        SpannableString richText = AppStartActivity.highlightSeconds(formattedTime, formattedTime.length() - 1);
        if(this.activity.countTimeText != null) {
            // If no styled text comes back, the plain string is used instead.
            if(richText != null) {
                this.activity.countTimeText.setText(richText);
            }
            else {
                this.activity.countTimeText.setText(formattedTime);
            }

            this.activity.countTimeText.setVisibility(View.VISIBLE);
        }

        AppStartActivity.startFadeOut(this.activity, this.activity.defaultBgView);
        AppStartActivity.startFadeIn(this.activity, this.activity.loadingBgView);
        if(this.activity.handler != null) {
            this.activity.handler.sendEmptyMessageDelayed(4, 1000);
        }
    }
}
