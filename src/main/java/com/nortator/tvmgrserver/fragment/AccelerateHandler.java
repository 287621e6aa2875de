/*
 * Carries the accelerate fragment's steps to the thread whose Looper was current when this handler
 * was built. Each what code runs one fragment action: a data reload, a memory-size update, the
 * result view, one of two start animations, or the start of scanning. Unknown codes are ignored.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class AccelerateHandler extends Handler {

    final AccelerateFragment fragment;

    AccelerateHandler(AccelerateFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10030:
                fragment.initData2();
                break;
            case 10031:
                // The size comes as a long in the message Bundle under "memorysize", and a missing
                // key reads as 0. formatSize returns a pair: element 0 goes to the number view and
                // element 1 to the unit view.
                long size = msg.getData().getLong("memorysize");
                String[] str = AccelerateFragment.formatSize(size);
                fragment.memorySizeText.setText(str[0]);
                fragment.memoryUnitText.setText(str[1]);
                break;
            case 10032:
                fragment.showResult();
                break;
            case 10033:
                fragment.startImage1.startAnimation(fragment.shrinkAnimation);
                break;
            case 10034:
                fragment.startImage2.startAnimation(fragment.scaleAnimation);
                break;
            case 10035:
                fragment.startScanning();
                break;
            default:
                break;
        }
    }
}
