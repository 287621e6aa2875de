/*
 * Applies scan and clean progress to the accelerate screen on the handler's thread. 10001 starts
 * the scanning image animation, 10002 shows each scanned app and the byte total that AppScanTask
 * posts, and 10003, posted by AccelerateCleanTask, swaps to the result view; other codes are
 * ignored.
 */
package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.utils.AnimationUtil;

final class AccelerateHandler extends Handler {
	private final LetvAccelerateActivity activity;

	AccelerateHandler(LetvAccelerateActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10001:
			AnimationUtil.setImageEarth(activity.scanningImage, activity.centerX,
					activity.centerX, 800L);
			break;
		case 10002:
			activity.scanningBottomText
					.setText(msg.getData().getString("appname"));
			activity.scanningSizeText
					.setText(LetvAccelerateActivity.formatSize(msg.getData()
							.getLong("memorysize")));
			break;
		case 10003:
			activity.scanningImage.clearAnimation();
			activity.scanningSizeText.setVisibility(View.GONE);
			activity.scanningCenterLayout.setVisibility(View.GONE);
			activity.scanningBottomLabel.setVisibility(View.GONE);
			LetvAccelerateActivity.startFlipAnimation(activity, activity.scanningImage);

			activity.scanCount = activity.memoryUtils.getUsedPercentValue();
			// The freed share is usedPercent minus the percentage read just now, clamped at zero:
			// 72 and 60 give step 12, shown as "12%".
			int step = (activity.usedPercent - activity.scanCount) > 0 ? (activity.usedPercent - activity.scanCount)
					: 0;
			if (step > 0) {
				activity.scanningCenterLayout2.setVisibility(View.INVISIBLE);
				activity.scanningCenterLayout3.setVisibility(View.VISIBLE);
				activity.buttonLayout.setVisibility(View.VISIBLE);
				activity.cleanSizeText
						.setText(LetvAccelerateActivity
								.formatSize(activity.totalSize));
				activity.percentSizeText.setText(step + "%");
			} else {
				// When nothing was freed, the alternate centre layout is shown instead of the
				// freed-size figures.
				activity.scanningCenterLayout2.setVisibility(View.VISIBLE);
				activity.scanningCenterLayout3.setVisibility(View.INVISIBLE);
				activity.buttonLayout.setVisibility(View.VISIBLE);
			}
			// Focus goes to the uninstall button so the remote's keys act on the button row that
			// was just made visible.
			activity.uninstallButton.requestFocus();
			break;
		default:
			break;
		}
	}
}
