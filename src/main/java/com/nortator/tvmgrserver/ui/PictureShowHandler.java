/*
 * Drives PictureShowActivity from messages on the handler's looper. 1001 shows a progress
 * percentage, and 1003 stores a file path and queues a DecodeTask on the executor when
 * FileReceiver.transferActive is 0. 1031 displays currentBitmap, and 1005 shows the progress bar.
 * 3001 reads a control code from arg1 to zoom in or out, rotate, clear the cache and close, or
 * apply an image matrix.
 */
package com.nortator.tvmgrserver.ui;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.messaging.FileReceiver;

final class PictureShowHandler extends Handler {
	final PictureShowActivity activity;

	PictureShowHandler(PictureShowActivity paramPictureShowActivity) {
		this.activity = paramPictureShowActivity;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 1001:
			// obj must be an Integer. Values above 100 are stored in counter but never shown.
			activity.counter = ((Integer) paramMessage.obj).intValue();
			if (activity.counter <= 100) {
				activity.textView_progress
						.setText(activity.counter + "%");
				activity.textView_progress.setVisibility(View.VISIBLE);
				activity.progressBar1
						.setVisibility(View.VISIBLE);
			}
			break;
		case 1003:
			activity.filePath = (String) paramMessage.obj;
			if (FileReceiver.transferActive == 0) {
				activity.executor
						.execute(activity.new DecodeTask(
								activity.filePath));
			}
			break;
		case 1031:
			String str = (String) paramMessage.obj;
			// Only a message naming FileReceiver.currentFilePath changes the view, so results for
			// an earlier file are dropped. Rotation is reset before display, and a null
			// currentBitmap falls back to the launcher icon.
			if (str
					.equals(FileReceiver.currentFilePath)) {
				PictureShowActivity.resetRotation(activity);
				activity.photo_view
						.setRotation(activity.rotationSteps);
				activity.textView_progress
						.setVisibility(View.GONE);
				activity.progressBar1
						.setVisibility(View.GONE);
				if ((activity.currentBitmap != null)
						&& (str
								.equals(FileReceiver.currentFilePath))) {
					activity.photo_view
							.setImageBitmap(activity.currentBitmap);
					activity.photo_view
							.startAnimation(activity.scaleAnimation);
				} else {
					if ((activity.currentBitmap != null)
							&& (!str
									.equals(FileReceiver.currentFilePath)))
						return;
					activity.photo_view
							.setImageResource(R.drawable.ic_launcher);
				}
			}
			break;
		case 1005:
			activity.progressBar1.setVisibility(View.VISIBLE);
			break;
		case 3001:
			// Control codes not listed below are ignored.
			switch (((Integer) paramMessage.arg1).intValue()) {
			default:
				break;
			case 2002:
				PictureShowActivity.zoomIn(activity);
				break;
			case 2001:
				PictureShowActivity.zoomOut(activity);
				break;
			case 2003:
				PictureShowActivity.rotate(activity);
				break;
			case 2005:
				activity.clearCacheDir();
				activity.finish();
				break;
			case 2004:
				// obj carries the matrix as text; Matrix.setValues needs at least nine floats from
				// parseMatrixValues.
				String matrixStr = (String) paramMessage.obj;
				Matrix matrix = new Matrix();
				matrix.setValues(
						activity.parseMatrixValues(matrixStr));
				activity.photo_view.setImageMatrix(matrix);
			}
		}
	}
}
