/*
 * Handler for the app-uninstall fragment. It acts only on message 100, which AppUninstallLoadTask
 * sends once the app list is ready, by building the pages; it ignores all other codes.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class AppUninstallHandler extends Handler {
    final AppUninstallFragment fragment;

    AppUninstallHandler(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                fragment.buildPages();
                return;
            default:
                return;
        }
    }
}
