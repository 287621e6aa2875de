package com.nortator.tvmgrserver.ui;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.messaging.FileReceiver;

/**
 * Drives the picture viewer UI from messages: progress, loading, display, and remote control
 * commands under 3001.
 */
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
			activity.counter = ((Integer) paramMessage.obj).intValue();
			// Progress values above 100 are stored but not shown.
			if (activity.counter <= 100) {
				activity.progressText
						.setText(activity.counter + "%");
				activity.progressText.setVisibility(View.VISIBLE);
				activity.progressBar
						.setVisibility(View.VISIBLE);
			}
			break;
		case 1003:
			activity.filePath = (String) paramMessage.obj;
			// The image is loaded only while no transfer is active, so a file still being received
			// is not decoded.
			if (FileReceiver.transferActive == 0) {
				activity.executor
						.execute(activity.new LoadImageTask(
								activity.filePath));
			}
			break;
		case 1031:
			String str = (String) paramMessage.obj;
			// The result is applied only when it matches the file currently being received, so
			// results for older files are ignored.
			if (str
					.equals(FileReceiver.currentFilePath)) {
				activity.resetViewState();
				activity.photoView
						.setRotation(activity.rotationSteps);
				activity.progressText
						.setVisibility(View.GONE);
				activity.progressBar
						.setVisibility(View.GONE);
				if ((activity.currentBitmap != null)
						&& (str
								.equals(FileReceiver.currentFilePath))) {
					activity.photoView
							.setImageBitmap(activity.currentBitmap);
					activity.photoView
							.startAnimation(activity.scaleAnimation);
				} else {
					if ((activity.currentBitmap != null)
							&& (!str
									.equals(FileReceiver.currentFilePath)))
						return;
					activity.photoView
							.setImageResource(R.drawable.ic_launcher);
				}
			}
			break;
		case 1005:
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case 3001:
			// The remote command code comes in arg1: 2001 zooms out, 2002 zooms in, 2003 rotates,
			// 2004 applies a matrix, and 2005 clears the cache and closes.
			switch (((Integer) paramMessage.arg1).intValue()) {
			default:
				break;
			case 2002:
				activity.zoomIn();
				break;
			case 2001:
				activity.zoomOut();
				break;
			case 2003:
				activity.rotateImage();
				break;
			case 2005:
				activity.clearCacheDir();
				activity.finish();
				break;
			case 2004:
				String matrixStr = (String) paramMessage.obj;
				Matrix matrix = new Matrix();
				matrix.setValues(
						activity.parseMatrixValues(matrixStr));
				activity.photoView.setImageMatrix(matrix);
			}
		}
	}
}
