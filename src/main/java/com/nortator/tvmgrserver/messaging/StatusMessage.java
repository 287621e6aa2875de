/*
 * Builds a Message with what 3001, arg1 the given number and obj the text, and at construction
 * sends it to the handler registered under 20, if one exists.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;
import android.os.Message;

public final class StatusMessage {

  private String text = null;
  private int arg;
  public int status = 0;
  
  public  StatusMessage(int arg, String msg) {
    this.arg = arg;
    this.text = msg;
    Handler temp = HandlerRegistry.getHandler(20);
    Message msgObj = new Message();
    msgObj.what = 3001;
    msgObj.arg1 = this.arg;
    msgObj.obj = this.text;
    if (temp != null) {
      temp.sendMessage(msgObj);
    }
  }

}
