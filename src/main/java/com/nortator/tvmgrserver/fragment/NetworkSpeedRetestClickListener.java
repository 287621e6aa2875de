/*
 * Restarts the speed test from the result screen. It empties the old speed samples and records the
 * "HomePage_NetworkTestSpeed" event. When the network is available it replaces the parent's
 * fragment_container with a fresh NetworkSpeedFragment; without a network it shows a short toast
 * built on a TextView.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;

final class NetworkSpeedRetestClickListener implements View.OnClickListener {
    final NetworkSpeedFragment fragment;

    NetworkSpeedRetestClickListener(final NetworkSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Cleared before the network check, so the samples are gone even when no new test starts.
        this.fragment.speedSamples.clear();
        StatisticsUtil.onEvent(this.fragment.getActivity(), "HomePage_NetworkTestSpeed", this.fragment.statsParams);
        if (WifiUtils.isNetworkAvailable(this.fragment.getActivity())) {
            // A parent fragment is required, and the commit goes through even if state was already
            // saved.
            final android.support.v4.app.FragmentTransaction transaction = this.fragment.getParentFragment().getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new NetworkSpeedFragment());
            transaction.commitAllowingStateLoss();
        } else {
            final TextView textView = new TextView(this.fragment.getActivity());
            textView.setText(this.fragment.getResources().getString(R.string.check_network));
            textView.setTextColor(this.fragment.getResources().getColor(R.color.textview_color_default));
            // The shared typeface is used only if one exists.
            if (TVMgrApplication.getTypeface() != null) {
                textView.setTypeface(TVMgrApplication.getTypeface());
            }
            final Toast toast = new Toast(this.fragment.getActivity());
            // 0 is Toast.LENGTH_SHORT.
            toast.setDuration(0);
            toast.setView(textView);
            toast.show();
        }
    }
}
