/*
 * Watches the client connection for silence. startChecking runs a HeartbeatTask one second later
 * and then every 15 seconds, and each run calls checkTimeout. markActivity and sendHeartbeat
 * refresh the last-activity time. If more than 15 seconds pass without a refresh, the task tears
 * down both socket helpers through disconnectAll and stops the timer. The static traffic counters
 * are reset on every refresh.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;

import com.nortator.tvmgrserver.TVManagerService;

import java.util.Timer;
import java.util.TimerTask;

public final class HeartbeatMonitor
{
    private static int connectTimeoutMs = 10000;
  /**
   * Type 91 with an empty body, built once as "content-length:36content-type:91" plus a blank
   * line.
   */
  public static String heartbeatMessage = HandlerRegistry.buildHeader(91, 0);
  private static int heartbeatPeriodMs = 15000; //心跳周期
  public static long txBytes = 0L;
  public static long rxBytes = 0L;
  private static int ackTimeoutMs = 8000;

  private long checkTime;
  private TimerTask checkTask;
  private long lastActivity;
  private int pending;
  private Timer checkTimer;
  int timedOut;

  public HeartbeatMonitor()
  {
    checkTime = 0L;
    lastActivity = 0L;
    timedOut = 0;
    pending = 0;
    checkTimer = null;
  }

  /**
   * Static so the timer task can call it; stops and resets whichever helpers exist, then posts
   * 3003 to handler 30.
   */
  public static void disconnectAll()
  {
    if (TVManagerService.serviceHelper != null){
      TVManagerService.serviceHelper.stop();
      TVManagerService.serviceHelper.reset();
    }

    if (TVManagerService.clientHelper != null){
   	  TVManagerService.clientHelper.stop();
      TVManagerService.clientHelper.reset();
    }

     Handler progressHandler = HandlerRegistry.getHandler(30);
     if (progressHandler != null) progressHandler.sendEmptyMessage(3003);
  }

  public final void resetCounters()
  {
    timedOut = 0;
    txBytes = 0L;
    rxBytes = 0L;
  }

  public final void startChecking()
  {
    resetCounters();
    lastActivity = System.currentTimeMillis();
    checkTask = new HeartbeatTask(this);
    // Any earlier timer is cancelled before a new one is made, so repeated calls leave a single
    // schedule running.
    if (checkTimer != null) checkTimer.cancel();
    if (checkTask != null){
      checkTimer = new Timer();
      if (checkTimer != null) checkTimer.schedule(checkTask, 1000L, heartbeatPeriodMs);
    }
  }

  public final void stopChecking()
  {
    if (checkTask != null){
      checkTask.cancel();
      checkTask = null;
    }
    if (checkTimer != null){
      checkTimer.cancel();
      checkTimer = null;
    }
    resetCounters();
  }

  public final void sendHeartbeat()
  {
    resetCounters();
    // Counts as activity even when nothing is sent because no client is connected.
    lastActivity = System.currentTimeMillis();
    if ((SocketServer2.clientChannel == null)
      || (SocketServer2.clientChannel.socket() == null)
      || (TVManagerService.serviceHelper == null)){
      return;
    }

    TVManagerService.serviceHelper.send(SocketServer2.clientChannel, heartbeatMessage.getBytes());
  }

  public final void markActivity()
  {
    resetCounters();
    lastActivity = System.currentTimeMillis();
  }

  /**
   * Checks run every 15 s against a 15 s limit, so silence is noticed after 15 to 30 s. With last
   * activity at t=2 s, the check at t=16 s sees 14 s and passes, and the check at t=31 s sees 29 s
   * and times out.
   */
  public final void checkTimeout()
  {
    checkTime = System.currentTimeMillis();
    if (checkTime - lastActivity > heartbeatPeriodMs) timedOut = 1;
  }
}
