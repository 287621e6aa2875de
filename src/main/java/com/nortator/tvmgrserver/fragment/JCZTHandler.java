/*
 * On code 100 it calls the fragment's showAppList on the handler's thread. The request callback
 * sends 100 after both success and failure.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class JCZTHandler extends Handler {

    final JCZTFragment fragment;

    JCZTHandler(JCZTFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                fragment.showAppList();
                break;
            default:break;
        }
    }
}
