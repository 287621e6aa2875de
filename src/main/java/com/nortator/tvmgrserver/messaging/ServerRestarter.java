/*
 * Thread that tears down and recreates both socket servers when TVMgrApplication.statsEnabled is
 * set, then clears that flag. It stops the current SocketServer2's heartbeat monitor, stops and
 * resets both servers held in TVManagerService's static fields, then builds a new SocketServer2
 * and SocketServer and runs each on its own thread.
 */
package com.nortator.tvmgrserver.messaging;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.TVMgrApplication;

import java.io.IOException;

public final class ServerRestarter extends Thread {

  private final int listenPort = 53719;
  private final int controlPort = 53799;

  public ServerRestarter() {
  }

  @Override
  public final void run() {
    // Runs only when the flag is set, and the flag is cleared at the end even if creating a server
    // failed, so each setting triggers one attempt.
    if (TVMgrApplication.statsEnabled) {
      try {
        // The heartbeat monitor is stopped and dropped before its server is stopped.
        if (TVManagerService.serviceHelper != null && TVManagerService.serviceHelper.listener != null) {
          TVManagerService.serviceHelper.listener.stopChecking();
          TVManagerService.serviceHelper.listener = null;
        }
        if (TVManagerService.serviceHelper != null) {
          TVManagerService.serviceHelper.stop();
          TVManagerService.serviceHelper.reset();
        }
        if (TVManagerService.clientHelper != null) {
          TVManagerService.clientHelper.stop();
          TVManagerService.clientHelper.reset();
        }

        // The constructor binds port 53719; an IOException there skips the remaining steps of the
        // try.
        TVManagerService.serviceHelper = new SocketServer2();
        new Thread(TVManagerService.serviceHelper).start();

        TVManagerService.clientHelper = new SocketServer();
        new Thread(TVManagerService.clientHelper).start();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      TVMgrApplication.statsEnabled = false;
    }
  }

}
