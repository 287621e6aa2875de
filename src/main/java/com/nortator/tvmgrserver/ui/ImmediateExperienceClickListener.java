/*
 * Handles the exit popup's try-now button: it closes the popup, records a click event and hands
 * control to MainActivity.openOrDownloadStore.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class ImmediateExperienceClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    ImmediateExperienceClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        // Dismissed first so the popup does not leak when openOrDownloadStore navigates or finishes.
        activity.exitPopup.dismiss();
        // The event is logged with the application context rather than the activity.
        StatisticsUtil.onEvent(TVMgrApplication.appContext, "Click_Btn_Immediate_Experience");
        MainActivity.openOrDownloadStore(activity);
    }
}
