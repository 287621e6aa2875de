/*
 * Handles the reply to the start screen's update check and picks the next step. Both callbacks set
 * adSkipped. A failure, a null reply or an unsuccessful model sends message 1, and a model whose
 * success flag is true is stored and sends message 2.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;

import java.lang.reflect.Type;

final class UpdateInfoCallback extends RequestHttpCallback<UpdateInfoModel> {
    final AppStartActivity activity;
    UpdateInfoCallback(AppStartActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    public void onFailure(int code, String message) {
        if(this.activity == null || this.activity.isFinishing()) {
            return;
        }

        this.activity.adSkipped = true;
        this.activity.sendMessage(1);
    }

    public void responseSuccess(IResponse response) {
        this.activity.adSkipped = true;
        if(this.activity == null || this.activity.isFinishing() || response == null) {
            this.activity.sendMessage(1);
        }
        else {
            this.activity.updateInfo = ((UpdateInfoModel)response.getEntity());
            // A null entity is treated like an unsuccessful one and sends message 1.
            if(this.activity.updateInfo != null && this.activity.updateInfo.success) {
                this.activity.sendMessage(2);
            }
            else {
                this.activity.sendMessage(1);
            }
        }
    }
}
