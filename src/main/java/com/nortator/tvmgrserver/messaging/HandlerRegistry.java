/*
 * Keeps a process-wide table from integer codes to Android Handlers, so background threads can
 * post to whichever component registered under a code. It also builds the header that prefixes
 * every outgoing frame. Lookups return null for codes with no registration.
 */
package com.nortator.tvmgrserver.messaging;

import android.os.Handler;

import com.nortator.tvmgrserver.utils.CommonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HandlerRegistry
{
  /**
   * Synchronized because registrations and lookups happen on different threads. int keys are boxed
   * to Integer on both put and get, so they match.
   */
  private static Map handlers = Collections.synchronizedMap(new HashMap());
  public static final String apkDir = CommonUtil.sdDir + "/apk/";
  /**
   * Byte lengths of the header field names and terminator: 15, 13, 11, 10 and 4.
   */
  public static final int contentLengthKeyLen = "content-length:".getBytes().length;
  public static final int contentTypeKeyLen = "content-type:".getBytes().length;
  public static final int selfFieldKeyLen = "self-field:".getBytes().length;
  public static final int md5FieldKeyLen = "md5-field:".getBytes().length;
  public static final int headerEndLen = "\r\n\r\n".getBytes().length;

  public static Handler getHandler(final int messageCode)
  {
    return (Handler)handlers.get(messageCode);
  }

  /**
   * The content-length value counts the whole frame: both field names, its own digits, the type
   * digits, the blank line and the body. For handlerCode 91 and an empty body, initialLength is
   * 15+13+2+4+0 = 34; adding its 2 digits gives 36, which still has 2 digits. The header is then
   * "content-length:36content-type:91" plus CRLFCRLF, exactly 36 bytes.
   */
  public static String buildHeader(final int handlerCode, final int messageLength)
  {
    final StringBuilder headerBuilder = new StringBuilder();

    final long initialLength =
      "content-length:".getBytes().length
      + "content-type:".getBytes().length
      + String.valueOf(handlerCode).getBytes().length
      + "\r\n\r\n".getBytes().length
      + messageLength;

    final String initialHeader = String.valueOf(String.valueOf(initialLength).getBytes().length + initialLength);

    long totalLength = initialLength + initialHeader.getBytes().length;

    // the length value counts its own digits; add one if that made it grow by a digit
    if (String.valueOf(totalLength).getBytes().length != initialHeader.getBytes().length){
      totalLength += 1L;
    }

    headerBuilder.append("content-length:").append(String.valueOf(totalLength));
    headerBuilder.append("content-type:").append(String.valueOf(handlerCode));
    headerBuilder.append("\r\n\r\n");

    return headerBuilder.toString();
  }

  public static void registerHandler(final int handlerCode, final Handler handler)
  {
    handlers.put(handlerCode, handler);
  }

  public static Handler removeHandler(final int handlerCode)
  {
    return (Handler)handlers.remove(Integer.valueOf(handlerCode));
  }
}
