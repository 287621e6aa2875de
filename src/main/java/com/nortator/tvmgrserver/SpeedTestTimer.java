/*
 * Counts down 15 s in 100 ms ticks, showing the remaining time, then marks the test finished and
 * posts 1003.
 */
package com.nortator.tvmgrserver;

import android.os.CountDownTimer;

final class SpeedTestTimer extends CountDownTimer {
	private final LetvSpeedTestActivity activity;

	SpeedTestTimer(LetvSpeedTestActivity activity) {
		super(15000L, 100L);
		this.activity = activity;
	}

	public final void onFinish() {
		activity.timeText.setText(activity.getString(R.string.end_time));
		LetvSpeedTestActivity.markTestFinished(activity);
		activity.handler.sendEmptyMessage(1003);
	}

	public final void onTick(long millisUntilFinished) {
		// With 12345 ms left, time is 12 and time100 is 45, shown as "12:45S"; a one-digit
		// remainder such as 5 gets a zero appended, giving "12:50S".
		int time = (int) (millisUntilFinished / 1000);
		int time100 = (int) (millisUntilFinished % 100);
		String time100Str = String.valueOf(time100);
		if (time100Str.length() >= 2) {
			time100Str = time100Str.substring(0, 2);
		} else {
			time100Str += "0";
		}
		activity.timeText.setText(time + ":" + time100Str + "S");
	}
}
