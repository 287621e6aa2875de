/*
 * Timer task for HeartbeatMonitor: each run asks the monitor to check for timeout. Once timed out,
 * it disconnects, stops its own timer, and notifies the handlers under 100 and 120 with 5010 and
 * 5030.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
  final HeartbeatMonitor monitor;

  HeartbeatTask(final HeartbeatMonitor heartbeatMonitor)
  {
    super();
    this.monitor = heartbeatMonitor;
  }

  public final void run()
  {
      this.monitor.checkTimeout();
	  if (this.monitor.timedOut == 1) {
	      this.monitor.resetCounters();
	      HeartbeatMonitor.disconnectAll();
	      // Cancelling a Timer from inside its own task is allowed; this run completes, and no
	      // further runs follow until startChecking is called again.
	      this.monitor.stopChecking();

	      Handler nowplayHandler = HandlerRegistry.getHandler(100);
	      if (nowplayHandler != null) nowplayHandler.sendEmptyMessage(5010);

	      Handler num_r = HandlerRegistry.getHandler(120);
	      if (num_r != null) num_r.sendEmptyMessage(5030);
	    }

  }
}
