/*
 * Scroll listener for the uninstall list that only logs each scroll's horizontal and vertical
 * pixel deltas under the fragment's TAG, after the base-class call.
 */
package com.nortator.tvmgrserver.fragment;

import android.support.v7.widget.RecyclerView;

import com.nortator.tvmgrserver.utils.LogUtil;

final class UninstallScrollLogger extends RecyclerView.OnScrollListener {
    final UninstallFragment fragment;

    UninstallScrollLogger(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        LogUtil.DebugLog(this.fragment.TAG, "dx:" + i + "\tdy:" + i2);
    }
}
