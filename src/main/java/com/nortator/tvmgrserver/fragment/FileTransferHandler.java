/*
 * Passes two signals from the file-transfer workers to the handler's thread. Code 100 shows the
 * rebuilt file list, 101 shows the server address, and any other code is ignored.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Handler;
import android.os.Message;

final class FileTransferHandler extends Handler {

    final FileTransferFragment fragment;

    FileTransferHandler(FileTransferFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                fragment.showFileList();
                break;
            case 101:
                fragment.showServerAddress();
                break;
            default:
                break;
        }
    }
}
