/*
 * Confirm and cancel actions for the file-delete dialog. show() deletes the file, drops its list
 * entry, refreshes the list and closes the dialog. hide() only closes the dialog.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.tvmgrserver.ui.PlayerControl;

import java.io.File;

final class FileDeleteCallback implements PlayerControl {

    final FileTransferFragment fragment;
    final File file;
    final int position;

    FileDeleteCallback(FileTransferFragment fragment, File file, int position) {
        this.fragment = fragment;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void show() {
        file.delete();
        // Removes by the position captured when the dialog was built, so the list must not have
        // shifted since then.
        fragment.fileList.remove(position);
        fragment.refreshFileList();
        fragment.deleteDialog.dismiss();
    }

    @Override
    public final void hide() {
        fragment.deleteDialog.dismiss();
    }
}
