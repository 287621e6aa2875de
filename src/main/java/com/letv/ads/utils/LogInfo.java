/*
 * A process-wide switch for ads logging. Both log overloads write at error level, one under the
 * fixed tag "ads" and one under the caller's tag. They write only while isShowLog is true, which
 * setIsShowLog changes for every caller.
 */
package com.letv.ads.utils;

import android.util.Log;

public class LogInfo
{
  private static final int DEBUG_LEVEL = 4;
  private static String TAG = "ads";
  private static boolean isShowLog = true;

  public static boolean isShowLog()
  {
    return isShowLog;
  }

  public static void log(String logInfo)
  {
    if (isShowLog)
      Log.e(TAG, logInfo);
  }

  public static void log(String tag, String logInfo)
  {
    if (isShowLog)
      Log.e(tag, logInfo);
  }

  public static void setIsShowLog(boolean isShowLog)
  {
    LogInfo.isShowLog = isShowLog;
  }
}
