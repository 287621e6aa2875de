package com.nortator.tvmgrserver.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;

/**
 * Clears the old samples, then either restarts the test in a new NetworkSpeedFragment or toasts a
 * network-check message.
 */
final class NetworkSpeedRetestClickListener implements View.OnClickListener {
    final NetworkSpeedFragment fragment;

    NetworkSpeedRetestClickListener(final NetworkSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Cleared before the availability check, so old samples are gone even when no test starts.
        this.fragment.speedSamples.clear();
        StatisticsUtil.onEvent(this.fragment.h(), "HomePage_NetworkTestSpeed", this.fragment.statsParams);
        if (WifiUtils.isNetworkAvailable(this.fragment.h())) {
            final android.support.v4.app.t transaction = this.fragment.k().j().a();
            transaction.a(R.id.fragment_container, new NetworkSpeedFragment());
            transaction.a();
            transaction.c();
        } else {
            final TextView textView = new TextView(this.fragment.h());
            textView.setText(this.fragment.i().getString(R.string.check_network));
            textView.setTextColor(this.fragment.i().getColor(R.color.textview_color_default));
            if (TVMgrApplication.getTypeface() != null) {
                textView.setTypeface(TVMgrApplication.getTypeface());
            }
            final Toast toast = new Toast(this.fragment.h());
            // Duration 0 is Toast.LENGTH_SHORT.
            toast.setDuration(0);
            toast.setView(textView);
            toast.show();
        }
    }
}
