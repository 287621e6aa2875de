/*
 * Handler for the uninstall fragment. It acts only on message 100, sent by UninstallLoadTask once
 * the app list is ready, by calling setupList; all other codes are ignored.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class UninstallHandler extends Handler {
    final UninstallFragment fragment;

    UninstallHandler(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                fragment.setupList();
                return;
            default:
                return;
        }
    }
}
