/*
 * Rebuilds the fragment's file list from the upload directory on external storage. It sorts the
 * list through the fragment, then posts 100 so the handler shows it.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Environment;

import com.nortator.tvmgrserver.utils.CommonUtil;

import java.io.File;

final class FileTransferListRunnable implements Runnable {

    final FileTransferFragment fragment;

    FileTransferListRunnable(FileTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.fileList != null)
            fragment.fileList.clear();
        File fileDirectory = new File(Environment.getExternalStorageDirectory(), CommonUtil.uploadDir);
        // A missing directory is created and the list stays empty. The handler still gets 100 and
        // shows an empty list.
        if (fileDirectory.exists()) {
            // listFiles returns null on an I/O error or when the path is not a directory, hence
            // the null check.
            fragment.files = fileDirectory.listFiles();
            if (fragment.files != null) {
                int fileCount = fragment.files.length;
                for (int i = 0; i < fileCount; i++) {
                    File file = fragment.files[i];
                    // Skips a File already in the list, since File equality compares paths.
                    if (!fragment.fileList.contains(file))
                        fragment.fileList.add(file);
                }
            }
        } else fileDirectory.mkdirs();
        fragment.sortFiles(fragment.fileList);
        fragment.handler.sendEmptyMessage(100);
    }
}
