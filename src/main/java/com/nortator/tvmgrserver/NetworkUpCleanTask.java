package com.nortator.tvmgrserver;

/**
 * Reads the used memory percentage, kills the background apps that hold INTERNET, and reads it
 * again only if that clean succeeded.
 */
final class NetworkUpCleanTask implements Runnable {
  final LetvNetworkUpActivity activity;

  NetworkUpCleanTask(LetvNetworkUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // peakSpeed and baseSpeed hold memory percentages, not speeds; baseSpeed keeps its old value
    // when cleaning fails.
    activity.peakSpeed = activity.memoryUtils.getUsedPercentValue();
    if (activity.memoryUtils.cleanInternetPermissionApp()) {
      activity.baseSpeed = activity.memoryUtils.getUsedPercentValue();
    }
  }
}
