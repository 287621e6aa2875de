package com.nortator.tvmgrserver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nortator.tvmgrserver.utils.AnimationUtil;

/**
 * Drives the accelerate screen: 10001 starts the scan animation, 10002 shows scan progress, 10003
 * shows the result.
 */
final class AccelerateHandler extends Handler {
	private final LetvAccelerateActivity _this;

	AccelerateHandler(LetvAccelerateActivity receiver) {
		super();
		_this = receiver;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10001:
			AnimationUtil.setImageEarth(_this.scanningImage, _this.centerX,
					_this.centerX, 800L);
			break;
		case 10002:
			// 10002 data carries "appname" and the running total in bytes under "memorysize", as
			// AppScanTask puts them.
			_this.scanningBottomText
					.setText(msg.getData().getString("appname"));
			_this.scanningSizeText
					.setText(LetvAccelerateActivity.formatSize(msg.getData()
							.getLong("memorysize")));
			break;
		case 10003:
			_this.scanningImage.clearAnimation();
			_this.scanningSizeText.setVisibility(View.GONE);
			_this.scanningCenterLayout.setVisibility(View.GONE);
			_this.scanningBottomLabel.setVisibility(View.GONE);
			LetvAccelerateActivity.startFlipAnimation(_this, _this.scanningImage);

			// Freed percentage is usedPercent before cleaning minus the value now: 70 and 55 shows
			// "15%" with the cleaned size.
			_this.scanCount = _this.memoryUtils.getUsedPercentValue();
			int step = (_this.usedPercent - _this.scanCount) > 0 ? (_this.usedPercent - _this.scanCount)
					: 0;
			if (step > 0) {
				_this.scanningCenterLayout2.setVisibility(View.INVISIBLE);
				_this.scanningCenterLayout3.setVisibility(View.VISIBLE);
				_this.buttonLayout.setVisibility(View.VISIBLE);
				_this.cleanSizeText
						.setText(LetvAccelerateActivity
								.formatSize(_this.totalSize));
				_this.percentSizeText.setText(step + "%");
			} else {
				_this.scanningCenterLayout2.setVisibility(View.VISIBLE);
				_this.scanningCenterLayout3.setVisibility(View.INVISIBLE);
				_this.buttonLayout.setVisibility(View.VISIBLE);
			}
			// Focus goes to the uninstall button so the remote has a target once the buttons
			// appear.
			_this.uninstallButton.requestFocus();
			break;
		default:
			break;
		}
	}
}
