/*
 * Records the "HomePage_NetworkUp" event and replaces the parent fragment's fragment_container
 * with a new NetworkUpSpeedFragment.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

final class NetworkInitUpClickListener implements View.OnClickListener {
    final NetworkInitFragment fragment;

    NetworkInitUpClickListener(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        StatisticsUtil.onEvent(this.fragment.getActivity(), "HomePage_NetworkUp", this.fragment.statsParams);

        // No network check is made here, unlike the speed-test button; a parent fragment is
        // required and the commit goes through even after the activity saved its state.
        final android.support.v4.app.FragmentTransaction transaction = this.fragment.getParentFragment().getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new NetworkUpSpeedFragment());
        transaction.commitAllowingStateLoss();
    }
}
