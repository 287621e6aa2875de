/*
 * Shows a progress notification for an app download, built from a custom RemoteViews layout with a
 * title, a percentage text and a progress bar running to 100. initNotification picks the
 * Notification-field path or the Builder path by SDK level. Both paths call setUpRemoteViews,
 * store mNotification and post it. refreshNotification then rewrites the bar and text on the
 * stored notification's content view and reposts it under the same id. clearNotification cancels
 * it. The NotificationManager is static and fetched once, from the first instance's context.
 */
package com.letv.ads.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.letv.ads.plugin.R;
import com.letv.ads.utils.LogInfo;

public class DownloadNotification
{
  private static final String TAG = "DownloadNotification";
  private String mApkNameCn;
  private Context mContext;
  private Notification mNotification;
  private int mNotificationId = 1;
  private static NotificationManager sNotificationManager;
  private RemoteViews remoteViews;

  @SuppressWarnings("deprecation")
public DownloadNotification(Context context, String apkNameCn, int notificationId)
  {
    // Only the first instance fetches the manager; later instances reuse it, whatever context they
    // are given.
    if (sNotificationManager == null)
      sNotificationManager = (NotificationManager)context.getSystemService("notification");
    this.mContext = context;
    this.mApkNameCn = apkNameCn;
    this.mNotificationId = 1;
  }

  @SuppressWarnings("deprecation")
private void setUpRemoteViews()
  {
    this.remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.notification_updata_layout);
    this.remoteViews.setTextViewText(R.id.app_name, this.mContext.getString(R.string.recommend_download_apk) + this.mApkNameCn);
    this.remoteViews.setTextViewText(R.id.progress_text, "0%");
    // Starts as a determinate bar at 0 of 100.
    this.remoteViews.setProgressBar(R.id.progress_value, 100, 0, false);
  }

  @SuppressWarnings({ "unused", "deprecation" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public void advancedLevelNotification()
  {
    LogInfo.log("DownloadNotification", "++++++++advancedVersionNotification");
    setUpRemoteViews();
    mNotification = new Notification.Builder(mContext).setAutoCancel(true).setTicker(mContext.getString(R.string.update_asynctask_downloading)).setContent(remoteViews).setSmallIcon(R.drawable.notification_icon).build();
    sNotificationManager.notify(mNotificationId, mNotification);
  }

  public void clearNotification()
  {
    if (mNotification != null && sNotificationManager != null)
      sNotificationManager.cancel(mNotificationId);
  }

  public void downloadCompleteNotify()
  {
    // Completion only removes the notification; no final 100% state is shown.
    clearNotification();
  }

  public void initNotification()
  {
    if (sNotificationManager != null)
    {
      LogInfo.log("DownloadNotification", "initNotification--Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
      // Below SDK 11 neither branch runs, so mNotification stays null and later refresh and clear
      // calls do nothing.
      if ((Build.VERSION.SDK_INT >= 11) && (Build.VERSION.SDK_INT < 16))
        lowLevelNotification();
      else if (Build.VERSION.SDK_INT >= 16)
        advancedLevelNotification();
    }
  }

  @SuppressWarnings("deprecation")
public void lowLevelNotification()
  {
    LogInfo.log("DownloadNotification", "+++++++lowVersionNotification");
    mNotification = new Notification();
    mNotification.icon = R.drawable.notification_icon;
    mNotification.tickerText = mContext.getString(R.string.update_asynctask_downloading);
    Notification localNotification = mNotification;
    // 16 is Notification.FLAG_AUTO_CANCEL, so tapping dismisses the notification, the same as
    // setAutoCancel(true) on the Builder path.
    localNotification.flags |= 16;
    setUpRemoteViews();
    mNotification.contentView = remoteViews;
    sNotificationManager.notify(mNotificationId, mNotification);
  }

  public void refreshNotification(int progress)
  {
    if ((mNotification != null) && (sNotificationManager != null))
    {
      // Progress is not clamped; it is meant to be 0..100 to match the max set here, for example
      // 42 shows "42%" and a bar at 42 of 100.
      mNotification.contentView.setProgressBar(R.id.progress_value, 100, progress, false);
      mNotification.contentView.setTextViewText(R.id.progress_text, progress + "%");
      sNotificationManager.notify(mNotificationId, mNotification);
    }
  }
}
