/*
 * Handles the exit popup's exit-now button: it closes the popup, logs an event, increments a
 * stored exit counter and finishes the activity.
 */
package com.nortator.tvmgrserver.ui;

import android.view.View;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.tools.PrefsUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class ExitNowClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    ExitNowClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        activity.exitPopup.dismiss();
        StatisticsUtil.onEvent(TVMgrApplication.appContext, "U_exit_NOW");
        // The count is saved under "exit_count" before finish(), so the stored value includes this
        // exit.
        activity.exitIndex = 1 + activity.exitIndex;
        PrefsUtil.putPreference(activity, "exit_count", Integer.valueOf(activity.exitIndex));
        activity.finish();
    }
}
