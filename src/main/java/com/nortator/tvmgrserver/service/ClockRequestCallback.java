/*
 * Handles the clock request that ShowBoxHandler sends. A successful response updates two
 * application-wide app store flags and decides whether the acceleration box may be shown. Both
 * outcomes can post SHOW_ACCELERATE_BOX (101) to the service's handler, which reads
 * accelerateBoxOn.
 */
package com.nortator.tvmgrserver.service;

import android.text.TextUtils;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.entity.ClockModel;
import com.nortator.tvmgrserver.utils.Logger;

import java.lang.reflect.Type;

final class ClockRequestCallback extends RequestHttpCallback<ClockModel> {
    final ShowBoxService service;

    ClockRequestCallback(ShowBoxService service, Type type) {
        super(type);
        this.service = service;
    }

    @Override
    public final void onFailure(int code, String message) {
        // A failed request turns the box off but still posts 101, so the handler runs its check
        // and shows nothing.
        service.accelerateBoxOn = false;
        service.handler.sendEmptyMessage(101);
    }

    @Override
    public final void responseSuccess(IResponse<ClockModel> response) {
        // A null response or entity, or a service without a context, posts no message at all, so
        // no show check follows.
        if (response != null && service.context != null) {
            ClockModel clockEntity = response.getEntity();
            if (clockEntity != null) {
                // Each flag changes only on exactly "0" or "1"; an empty or any other value leaves
                // the previous application-wide setting in place.
                if (!TextUtils.isEmpty(clockEntity.getDownLoadCom()) && "0".equals(clockEntity.getDownLoadCom())) {
                    TVMgrApplication.downloadAppStore = false;
                } else if (!TextUtils.isEmpty(clockEntity.getDownLoadCom()) && "1".equals(
                        clockEntity.getDownLoadCom())) {
                    TVMgrApplication.downloadAppStore = true;
                }

                if (!TextUtils.isEmpty(clockEntity.getOpenCom()) && "0".equals(clockEntity.getOpenCom())) {
                    TVMgrApplication.useAppStore = false;
                } else if (!TextUtils.isEmpty(clockEntity.getOpenCom()) && "1".equals(clockEntity.getOpenCom())) {
                    TVMgrApplication.useAppStore = true;
                }
                Logger.iLog("hhh", clockEntity.getAcceleration());
                // Only an acceleration value of exactly "1" enables the box; null or any other
                // value disables it.
                if (clockEntity != null && "1".equals(clockEntity.getAcceleration())) {
                    service.accelerateBoxOn = true;
                } else {
                    service.accelerateBoxOn = false;
                }
                service.handler.sendEmptyMessage(101);
            }
        }
    }
}
