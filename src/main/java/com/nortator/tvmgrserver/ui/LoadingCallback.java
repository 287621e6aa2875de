/*
 * Handles the start screen's loading content request. A failure sets countdownFinished and sends
 * message 1. A success stores the model, turns its demonstrate time into delayMillis and sends
 * message 3.
 */
package com.nortator.tvmgrserver.ui;

import android.text.TextUtils;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.LoadingModel;

import java.lang.reflect.Type;

final class LoadingCallback extends RequestHttpCallback<LoadingModel> {
    final AppStartActivity activity;
    LoadingCallback(AppStartActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    public void onFailure(int code, String message) {
        if(this.activity == null || this.activity.isFinishing()) {
            return;
        }

        this.activity.countdownFinished = true;
        this.activity.sendMessage(1);
    }

    public void responseSuccess(IResponse response) {
        if(response != null && this.activity != null && !this.activity.isFinishing()) {
            this.activity.loadingModel = ((LoadingModel)response.getEntity());
            // With a null entity, no message is sent.
            if(this.activity.loadingModel != null) {
                if(!TextUtils.isEmpty(this.activity.loadingModel.getDemonstrateTime())) {
                    try {
                        // The time is parsed as a double in seconds: "5" gives 5000, and "2.5"
                        // gives 2500, which the floor below raises to 3000.
                        this.activity.delayMillis = ((long)((double)1000 * Double.parseDouble(this.activity.loadingModel.getDemonstrateTime())));
                        if(this.activity.delayMillis < 3000) {
                            this.activity.delayMillis = 3000;
                        }
                    }
                    catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                this.activity.sendMessage(3);
            }
        }
    }
}
