/*
 * Receiver for the com.nortator.tvmgrserver.ScanFragment action. It sets TVMgrApplication.canBack,
 * logs the U_ad_return_clean event and replaces the parent fragment's container with a new
 * CleanFragment.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class ScanReturnReceiver extends BroadcastReceiver {
    final ScanFragment fragment;

    ScanReturnReceiver(ScanFragment scanFragment) {
        this.fragment = scanFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.eLog(ScanFragment.TAG, "mBackEventReceiver--action:" + intent.getAction());
        // getAction is used directly, so an intent without an action throws NullPointerException.
        if (intent.getAction().equals("com.nortator.tvmgrserver.ScanFragment")) {
            TVMgrApplication.canBack = true;
            StatisticsUtil.onEvent(fragment.getActivity(), "U_ad_return_clean");
            android.support.v4.app.FragmentTransaction transaction = fragment.getParentFragment().getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new CleanFragment());
            // commitAllowingStateLoss lets the swap go through even after the activity's state is
            // saved, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
