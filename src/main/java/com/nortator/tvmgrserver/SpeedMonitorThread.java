package com.nortator.tvmgrserver;

/**
 * Every 500 ms while the test runs: takes the download speed in KB/s as a sample, keeps the mean
 * and the peak, and posts 1001 so the screen shows the sample.
 */
final class SpeedMonitorThread extends Thread {
  final LetvSpeedTestActivity activity;

  SpeedMonitorThread(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    while (!activity.testFinished) {
      // Dividing by 1024 gives KB/s, e.g. 524288 becomes 512.0.
      activity.currentSpeed = activity.speedTester.speed / 1024f;
      activity.speedSamples.add(activity.currentSpeed);
      float sum = 0;
      for (Float f : activity.speedSamples) {
        sum += f;
      }
      // The size is at least 1 here because a sample was just added.
      activity.averageSpeed = sum / activity.speedSamples.size();
      activity.maxSpeed = Math.max(activity.maxSpeed, activity.currentSpeed);
      activity.handler.sendEmptyMessage(1001);
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        // An interrupt ends the monitor without setting testFinished.
        return;
      }
    }
  }
}
