/*
 * Replaces the shared TVMgrApplication.whiteApps list with the app list from a server reply.
 * Nothing changes on failure, on a null response or entity, or once the activity is gone or
 * finishing.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.entity.WhiteAppModel;

import java.lang.reflect.Type;
import java.util.List;

final class WhiteAppListCallback extends RequestHttpCallback<List<WhiteAppModel>> {
    final MainActivity activity;

    WhiteAppListCallback(MainActivity mainactivity, Type type) {
        super(type);
        activity = mainactivity;
    }

    @Override
    public final void onFailure(final int errorCode, final String errorMessage) {
    }

    @Override
    public final void responseSuccess(IResponse<List<WhiteAppModel>> dtoresp) {
        if (dtoresp == null || activity == null || activity.isFinishing()) {
            return;
        }
        List<WhiteAppModel> dto = dtoresp.getEntity();
        if (dto != null) {
            // The whole reference is swapped, so an empty list from the server also replaces the
            // previous one.
            TVMgrApplication.whiteApps = dto;
        }

    }
}
