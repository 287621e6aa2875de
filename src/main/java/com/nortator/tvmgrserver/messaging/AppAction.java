package com.nortator.tvmgrserver.messaging;

import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.install.ApkInstallThread;

/**
 * App actions sent by the phone: 17 installs the apk at the path in the body, 18 asks to
 * uninstall the package named in the body (handler 30, message 3002).
 */
public final class AppAction {

  /**
   * The constructor performs the action, and other types are ignored. If nothing is registered
   * under 30, the uninstall request is dropped.
   */
  public AppAction(int type, String body) {
    if (type == 17) {
      new ApkInstallThread(body).start();
    } else if (type == 18) {
      Handler handler = HandlerRegistry.getHandler(30);
      if (handler != null) {
        Message msg = handler.obtainMessage(3002, body);
        handler.sendMessage(msg);
      }
    }
  }

}
