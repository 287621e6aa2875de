/*
 * On code 200 it calls the fragment's static setupAppPages on the handler's thread. The request
 * callback sends 200 after both success and failure, so the pages are built either way.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class JCZTViewPagerHandler extends Handler {

    final JCZTViewPagerFragment fragment;

    JCZTViewPagerHandler(JCZTViewPagerFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 200:
                JCZTViewPagerFragment.setupAppPages(fragment);
                break;
            default:
                break;
        }
    }
}
