package com.nortator.tvmgrserver;

import com.nortator.tvmgrserver.utils.ReadFile;

/**
 * Downloads the speed-test file into the activity's DownloadStats unless the test is over.
 */
final class FileDownloadThread extends Thread {
  final LetvSpeedTestActivity activity;

  FileDownloadThread(LetvSpeedTestActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Checked once, before the download starts; the download does not see later changes to
    // testFinished.
    if (!activity.testFinished) {
      new ReadFile().getFileFromUrl(TVMgrApplication.filemgrDownloadUrl, activity.speedTester);
    }
  }
}
