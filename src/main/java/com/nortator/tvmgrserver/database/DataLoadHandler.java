/*
 * Handles the loader's messages on the loader's thread. Code 1000, posted after each parsed page,
 * re-reads the table and logs the accumulated list size, and code 1001 starts another load.
 */
package com.nortator.tvmgrserver.database;

import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.utils.LogUtil;

final class DataLoadHandler extends Handler {
  final AdDataLoader loader;

  DataLoadHandler(AdDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1000:
        loader.dbHelper.queryAll().size();
        if (loader.adList != null) {
          LogUtil.DebugLog(AdDataLoader.TAG, "List Size:" + loader.adList.size());
        }
        break;
      case 1001:
        loader.loadAds();
      default:
        break;
    }
  }
}
