package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.widget.ImageView;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.install.QuietInstallHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class Tools {
	private static final String TAG = Tools.class.getSimpleName();

	public static int getVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/** 已安装应用的版本号, 0 when it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		// A package that is not installed gives 0 rather than an exception, so callers can compare
		// the result directly.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives an empty string, not null, when the lookup fails.
			return "";
		}
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/** 端口是否被占用: something already accepts connections on host:port. */
	public static boolean isPortUsing(String host, int port) {
		Socket socket = null;
		try {
			// A null host probes the loopback address. Any connection that opens counts as in use.
			// A refusal or an unknown host throws IOException and counts as free. This is a
			// network call with no timeout of its own, so keep it off the main thread.
			socket = new Socket(host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host), port);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// The probe socket is closed whatever the outcome. A failed close is only logged and
			// does not change the answer.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isGuoGuangChannel() {
		// Calling equals on the literal keeps a missing UMENG_CHANNEL value from throwing.
		return "guoguang".equals(XmlMetaDataUtil.getMetaDataValue(TVMgrApplication.appContext, "UMENG_CHANNEL"));
	}

	public static ExecutorService getSingleExecutorService() {
		return CommonUtil.getSingleExecutorService();
	}

	public static ExecutorService getExecutorService() {
		return CommonUtil.getCachedThreadPool();
	}

	public static String getDeviceChannetName() {
		return DeviceUtil.getDeviceName();
	}

	public static String getChannelNO() {
		// Reads the same meta-data key as isGuoGuangChannel. A missing value comes back as an
		// empty string, never null.
		return StringUtil.changeNullToEmpty(XmlMetaDataUtil.getMetaDataValue(TVMgrApplication.appContext, "UMENG_CHANNEL"));
	}

	/** 是否可以发静默安装广播: the vendor's quiet-install receiver is there. */
	public static boolean checkQuietInstallBroadcastPermission() {
		return QuietInstallHelper.isQuietInstallReceiverAvailable(TVMgrApplication.appContext);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return QuietInstallHelper.isPackageInstalled(context, packageName);
	}

	public static boolean isHavePermission(Context context, String permission) {
		// This also passes when this process itself holds the permission, not only an IPC caller.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** 评分星级: score out of 10, two points a star, one point a half star. */
	public static void initScore(int score, int emptyRes, int halfRes, int fullRes, ImageView... stars) {
		for (int i = 0; i < stars.length; i++) {
			// Each star takes two points, so 7 points over five stars gives 7, 5, 3, 1 and -1:
			// full, full, full, half, empty. Negative scores leave every star empty.
			int points = score - i * 2;
			stars[i].setImageResource(points >= 2 ? fullRes : (points == 1 ? halfRes : emptyRes));
		}
	}
}
