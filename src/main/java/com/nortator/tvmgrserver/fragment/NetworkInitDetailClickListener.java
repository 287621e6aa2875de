/*
 * Records the "HomePage_NetworkDetail" statistics event with the fragment's statsParams and then
 * opens NetworkDetailActivity.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.Intent;
import android.view.View;

import com.nortator.tvmgrserver.ui.NetworkDetailActivity;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class NetworkInitDetailClickListener implements View.OnClickListener {
    final NetworkInitFragment fragment;

    NetworkInitDetailClickListener(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        StatisticsUtil.onEvent(this.fragment.getActivity(), "HomePage_NetworkDetail", this.fragment.statsParams);
        // getActivity() supplies the context and is null once the fragment is detached, so this
        // expects the click while the fragment is attached.
        final Intent intent = new Intent(this.fragment.getActivity(), NetworkDetailActivity.class);
        this.fragment.startActivity(intent);
    }
}
