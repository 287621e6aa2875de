package com.nortator.tvmgrserver.fragment;

import android.support.v7.widget.RecyclerView;

import com.nortator.tvmgrserver.utils.LogUtil;

/**
 * Scroll callback used only for logging the dx and dy of each scroll.
 */
final class UninstallScrollLogger extends RecyclerView.j {
    final UninstallFragment fragment;

    UninstallScrollLogger(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void a(RecyclerView recyclerView, int i, int i2) {
        super.a(recyclerView, i, i2);
        LogUtil.DebugLog(this.fragment.tag, "dx:" + i + "\tdy:" + i2);
    }
}
