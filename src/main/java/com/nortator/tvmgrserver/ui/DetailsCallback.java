/*
 * Handles the reply to the app details request for one package. A failure logs an event with the
 * package name, shows a long toast and finishes the activity. A success stores the entity in the
 * activity's details field and posts 4001, which DetailHandler turns into bindAppDetails.
 */
package com.nortator.tvmgrserver.ui;

import android.widget.Toast;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.DetailsInfo;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

final class DetailsCallback extends RequestHttpCallback<DetailsInfo> {
    final DetailActivity activity;
    final String packageName;

    DetailsCallback(DetailActivity activity, Type type, String packageName) {
        super(type);
        this.activity = activity;
        this.packageName = packageName;
    }

    public void onFailure(int code, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        StatisticsUtil.onEvent(activity, "ZJBB_Into_AppDetail_Fail", params);
        Toast.makeText(this.activity, "未请求到该应用信息", Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    public void responseSuccess(IResponse response) {
        if(response != null) {
            // The details are stored before posting, so the handler finds them when it binds.
            this.activity.details = (DetailsInfo)response.getEntity();
            this.activity.handler.sendEmptyMessage(4001);
        }
    }
}
