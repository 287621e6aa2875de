/*
 * Timer task that posts the owning FileReceiver's current percent, boxed as an Integer, to the
 * handler under 20 as message 1001; a tick with no handler registered sends nothing.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class ProgressTask extends TimerTask
{
  final FileReceiver owner;

  ProgressTask(final FileReceiver fileReceiver)
  {
    this.owner = fileReceiver;
  }

  public final void run()
  {
      Handler progressHandler = HandlerRegistry.getHandler(20);

      Message updateMsg = new Message();
      updateMsg.what = 1001;
      updateMsg.obj = this.owner.percent;
      if(progressHandler != null) progressHandler.sendMessage(updateMsg);
  }
}
