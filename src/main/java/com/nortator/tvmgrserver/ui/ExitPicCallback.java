/*
 * Receives the exit-picture list from an HTTP request, stores it on the activity and passes each
 * usable image URL to the activity's exit background cache. Failures do nothing and leave the
 * previous exitPicList in place.
 */
package com.nortator.tvmgrserver.ui;

import android.text.TextUtils;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.ExitPicModel;

import java.lang.reflect.Type;
import java.util.List;

final class ExitPicCallback extends RequestHttpCallback<List<ExitPicModel>> {
    final MainActivity activity;

    ExitPicCallback(MainActivity mainactivity, Type type) {
        super(type);
        activity = mainactivity;
    }

    public final void onFailure(int i, String s) {
    }

    public final void responseSuccess(IResponse<List<ExitPicModel>> iresponse) {

        // A response that arrives while the activity is finishing is ignored.
        if (iresponse != null && activity != null && !activity.isFinishing()) {

            // The stored list is replaced even when the entity is null, and in that case no URL is
            // passed on.
            activity.exitPicList = iresponse.getEntity();
            if (activity.exitPicList != null) {

                for (int i = 0; i < activity.exitPicList.size(); i++) {
                    ExitPicModel exitpicmodel = activity.exitPicList.get(i);
                    // Null entries and entries with an empty image URL are skipped; each other URL
                    // goes to setUrl in list order.
                    if (exitpicmodel != null && !TextUtils.isEmpty(exitpicmodel.getImgUrl()))
                        activity.exitBgCache.setUrl(exitpicmodel.getImgUrl());
                }
            }
        }
    }
}
