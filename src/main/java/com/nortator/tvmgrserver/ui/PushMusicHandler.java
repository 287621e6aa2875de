/*
 * Applies music playback commands to PushMusicActivity on the handler's looper. 5004 pauses and
 * stops the CD rotation, and 5005 restarts it. 5003 and 5010 reset the suspended state and close
 * the screen. 5002 loads a new track, 5001 seeks, and 1234 refreshes the seek bar and elapsed
 * time. Every code except 1234 does nothing while mediaPlayer is null.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.utils.CommonUtil;

final class PushMusicHandler extends Handler {
	final PushMusicActivity activity;

	PushMusicHandler(PushMusicActivity paramPushMusicActivity) {
		this.activity = paramPushMusicActivity;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 5004:
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer
						.pause();
				activity.spinDownCd();
				activity.stopCdRotation();
				activity.updatePlayButton();
			}
			break;
		case 5003:
			if(activity.mediaPlayer != null){
				PushMusicActivity.resetSuspended(activity);
				activity.finish();
			}
			break;
		case 5005:
			if (activity.mediaPlayer != null) {
				activity.startCdAnimation();
				activity.startCdRotation();
				activity.mediaPlayer
						.start();
				activity.updatePlayButton();
			}
			break;
		case 5010:
			if (activity.mediaPlayer != null) {
				PushMusicActivity.resetSuspended(activity);
				activity.finish();
			}
			break;
		case 5002:
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.pause();
				activity.mediaPlayer.seekTo(0);
				// obj is read as
				// "<id>,file-name:<name>,singer-name:<singer>,album-name:<album>,has-albumart:<flag>",
				// followed by ",albumart-bitmap:<data>" when the flag is 1. Each label must be
				// present in this order, or substring throws. Example:
				// "s1,file-name:A,singer-name:B,album-name:C,has-albumart:0" yields id "s1", name
				// "A", singer "B", album "C" and empty art.
				String str4 = (String) paramMessage.obj;

				String pList = str4.substring(0, str4.indexOf(",file-name:"));
				activity.streamId = pList;
				int fIndex = str4.indexOf(",file-name:");
				int sIndex = str4.indexOf(",singer-name:");
				String str4Name = str4
						.substring(
								fIndex
										+ ",file-name:".getBytes().length,
								sIndex);
				fIndex = str4.indexOf(",singer-name:");
				sIndex = str4.indexOf(",album-name:");
				String str4Singer = str4
						.substring(
								fIndex
										+ ",singer-name:".getBytes().length,
								sIndex);
				fIndex = str4.indexOf(",album-name:");
				sIndex = str4.indexOf(",has-albumart:");

				String str4Album = str4.substring(fIndex + ",album-name:"
						.getBytes().length, sIndex);
				fIndex = str4.indexOf(",has-albumart:");
				// The flag is exactly the one character after ",has-albumart:". The label lengths
				// come from getBytes, which equals the character count for these ASCII labels.
				sIndex = str4.indexOf(",has-albumart:") + 1;
				String str4Art = str4
						.substring(
								fIndex
										+ ",has-albumart:"
												.getBytes().length,
								sIndex + ",has-albumart:"
										.getBytes().length);
				if (str4Art.equals("1")) {
					sIndex = str4.indexOf(",albumart-bitmap:");
					str4Art = str4.substring(sIndex
							+ ",albumart-bitmap:".getBytes().length);
				} else {
					str4Art = "";
				}
				activity.showTrackInfo(str4Name, str4Singer, str4Album,
						str4Art);

				activity
						.playFile(activity.streamId);

				PushMusicActivity.resetSuspended(activity);
			}
			break;
		case 5001:
			if (activity.mediaPlayer != null) {
				// obj is a decimal string of milliseconds, parsed as a long and then narrowed to
				// int for seekTo.
				long parseLong = Long.parseLong((String) paramMessage.obj);
				activity.mediaPlayer
						.seekTo((int) parseLong);
			}
			break;
		// PushMusicProgressThread refreshes trackIndex and sends this code every 500 ms.
		case 1234:
			activity.seekBar
					.setProgress(activity.trackIndex);
			activity.currentTimeText
					.setText(CommonUtil
							.generateTime(activity.trackIndex));
		}
	}
}
