/*
 * Applies a server clock reply to application-wide switches in TVMgrApplication: whether the store
 * may be downloaded, whether it is used, and whether the combination key is on. responseSuccess
 * does nothing when the response or activity is null or the activity is finishing. Each switch
 * changes only on "0" (false) or "1" (true) and keeps its prior value otherwise. Failures are
 * ignored, so the switches stay as they were.
 */
package com.nortator.tvmgrserver.ui;

import android.text.TextUtils;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.entity.ClockModel;

import java.lang.reflect.Type;

final class ClockResponseCallback extends
        RequestHttpCallback<ClockModel> {
    final MainActivity activity;

    ClockResponseCallback(MainActivity mainactivity, Type type) {
        super(type);
        activity = mainactivity;
    }

    @Override
    public final void onFailure(final int errorCode, final String errorMessage) {
    }

    @Override
    public final void responseSuccess(IResponse<ClockModel> dtoresp) {
        // A reply that arrives after the activity began finishing is dropped, so no switch is
        // changed.
        if (dtoresp == null || activity == null || activity.isFinishing()) {
            return;
        }
        ClockModel dto = dtoresp.getEntity();
        if (dto != null) {

            // Worked cases: "0" sets false, "1" sets true, while null, empty or "2" leaves
            // downloadAppStore unchanged; the next two blocks follow the same rule.
            if (!TextUtils.isEmpty(dto.getDownLoadCom()) && "0".equals(dto.getDownLoadCom())) {
                TVMgrApplication.downloadAppStore = false;
            } else if (!TextUtils.isEmpty(dto.getDownLoadCom()) && "1".equals(dto.getDownLoadCom())) {
                TVMgrApplication.downloadAppStore = true;
            }

            if (!TextUtils.isEmpty(dto.getOpenCom()) && "0".equals(dto.getOpenCom())) {
                TVMgrApplication.useAppStore = false;
            } else if (!TextUtils.isEmpty(dto.getOpenCom()) && "1".equals(dto.getOpenCom())) {
                TVMgrApplication.useAppStore = true;
            }

            if (!TextUtils.isEmpty(dto.getCombo()) && "0".equals(dto.getCombo())) {
                TVMgrApplication.combinationKeyEnabled = false;
            } else if (!TextUtils.isEmpty(dto.getCombo()) && "1".equals(dto.getCombo())) {
                TVMgrApplication.combinationKeyEnabled = true;
            }
        }

    }
}
