/*
 * Runnable that shows a short toast with a fixed message through MyToast and the application
 * context; SocketServer2 posts one to the main looper on each accepted connection.
 */
package com.nortator.tvmgrserver.messaging;

import android.widget.Toast;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.views.MyToast;

final class ConnectToastTask implements Runnable {
final SocketServer2 server;
ConnectToastTask(SocketServer2 server) {
  this.server = server;
}
@Override
public final void run() {
  MyToast.showToast(TVMgrApplication.appContext,  "星河电视助手已连接",  Toast.LENGTH_SHORT);
}

}
