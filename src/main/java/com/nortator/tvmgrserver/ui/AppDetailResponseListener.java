package com.nortator.tvmgrserver.ui;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.nortator.tvmgrserver.entity.AppDetail;

import org.json.JSONObject;

/**
 * Reads the "data" object of the detail answer into the activity's AppDetail, then MSG_CONNECTED shows it.
 */
final class AppDetailResponseListener implements Response.Listener<JSONObject> {
    final AppDetailActivity activity;
    AppDetailResponseListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            this.activity.appInfo = new Gson().fromJson(data.toString(), AppDetail.class);
            this.activity.handler.sendEmptyMessage(AppDetailActivity.MSG_CONNECTED);
        } else {
            new AppDetailErrorListener(this.activity).onErrorResponse(null);
        }
    }
}
