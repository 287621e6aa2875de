package com.nortator.tvmgrserver.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nortator.tvmgrserver.R;

/**
 * No details: a toast, and the screen closes.
 */
final class AppDetailErrorListener implements Response.ErrorListener {
    final AppDetailActivity activity;
    AppDetailErrorListener(AppDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.activity, R.string.network_failure, Toast.LENGTH_LONG).show();
        this.activity.finish();
    }
}
