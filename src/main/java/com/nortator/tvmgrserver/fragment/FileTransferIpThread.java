/*
 * Looks up the local IP address on its own thread, stores it on the fragment, then signals the
 * handler with 101.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.utils.WifiUtils;

final class FileTransferIpThread extends Thread {

    final FileTransferFragment fragment;

    FileTransferIpThread(FileTransferFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void run() {
        super.run();
        // The field is written before the message is sent, because the step that handles 101 reads
        // it.
        fragment.serverAddress = WifiUtils.getLocalIpAddress();
        fragment.handler.sendEmptyMessage(101);
    }
}
