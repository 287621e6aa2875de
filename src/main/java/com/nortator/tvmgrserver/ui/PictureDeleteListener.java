/*
 * Carries out or cancels a picture deletion through the PlayerControl callbacks. show() removes
 * the list entry whose kind matches currentPath, deletes the stored file and calls
 * showPictureAfterDelete. hide() only dismisses the delete dialog.
 */
package com.nortator.tvmgrserver.ui;

import java.io.File;

final class PictureDeleteListener implements PlayerControl {
	final PictureBrowserActivity activity;
	final File file;

	PictureDeleteListener(PictureBrowserActivity paramPictureBrowserActivity,
			File paramFile) {
		this.activity = paramPictureBrowserActivity;
		this.file = paramFile;
	}

	@Override
	public final void show() {
		// If several entries match, the last one is removed. With no match nothing is removed or
		// deleted, but the dialog is still dismissed.
		int index = -1;
		for (int i = 0; i < this.activity.pictures.size(); i++) {
			if (this.activity.pictures.get(i).getKind()
					.equals(this.activity.currentPath)) {
				index = i;
			}
		}
		if (index != -1) {
			activity.pictures.remove(index);
			File currentFile = file;
			currentFile.delete();

			activity.showPictureAfterDelete();
		}
		activity.deleteDialog.dismiss();
	}

	@Override
	public final void hide() {
		this.activity.deleteDialog.dismiss();
	}
}
