/*
 * Records the "Click_Btn_ViewLive" event against the application context and then hands control to
 * NetworkUpSpeedFragment.openOrDownloadStore.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class NetworkUpLiveClickListener implements View.OnClickListener {
    final NetworkUpSpeedFragment fragment;

    NetworkUpLiveClickListener(final NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        StatisticsUtil.onEvent(TVMgrApplication.appContext, "Click_Btn_ViewLive", this.fragment.statsParams);
        // A static helper that takes the fragment, so the listener holds no store logic itself.
        NetworkUpSpeedFragment.openOrDownloadStore(this.fragment);
    }
}
