/*
 * Passes a click on a danger row's uninstall button to the adapter's OnDangerActionListener, with
 * the clicked view and the row's PackageInfo, and does nothing when no listener is set.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.pm.PackageInfo;
import android.view.View;

final class ScanDangerUninstallClickListener implements View.OnClickListener {
    final ScanDangerAdapter adapter;
    final PackageInfo info;

    ScanDangerUninstallClickListener(ScanDangerAdapter adapter, PackageInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(view, this.info);
        }
    }
}
