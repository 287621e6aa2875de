/*
 * Background task that asks memoryUtils to clean memory and reads the JSON result. The "size"
 * value goes into uninstallSize and is added to the scan total whatever the flag says. Message
 * code 10001 with that size is posted only when "flag" is true, and a missing flag counts as
 * false.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Message;

import org.json.JSONObject;

final class MemoryCleanTask
  implements Runnable
{
  final CleanFragment cleanFragment;

  MemoryCleanTask(CleanFragment paramCleanFragment)
  {
    this.cleanFragment = paramCleanFragment;
  }

  @Override
  public final void run()
  {
    JSONObject localJSONObject = this.cleanFragment.memoryUtils.cleanMemory();
    boolean bool = localJSONObject.optBoolean("flag");
    this.cleanFragment.uninstallSize = localJSONObject.optLong("size");
    this.cleanFragment.addScanSize(this.cleanFragment.uninstallSize);
    if (bool)
    {
      Message localMessage = new Message();
      localMessage.obj = Long.valueOf(this.cleanFragment.uninstallSize);
      localMessage.what = 10001;
      this.cleanFragment.handler.sendMessage(localMessage);
    }
  }
}
