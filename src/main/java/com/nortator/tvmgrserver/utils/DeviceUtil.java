package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.File;

public class DeviceUtil {

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMacOrDeviceId(Context context) {
		// Returns Settings.Secure.ANDROID_ID, which can change after a factory reset.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getCpuABI() {
		// The first entry is the preferred ABI; an empty list gives "".
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	public static int getCpuCoreNum() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** 总内存 in bytes (from /proc/meminfo) */
	public static long getTotalMemory() {
		// The ×1024 turns the kB count into bytes. Example: 2,048,000 kB gives 2,097,152,000
		// bytes.
		return MemoryUtils.getTotalMemory() * 1024;
	}

	/** 内部存储: [0] total, [1] available, in bytes */
	public static long[] getInternalSDInfo() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The long getters keep sizes over 2 GB from overflowing int.
		return new long[]{stat.getBlockCountLong() * stat.getBlockSizeLong(),
				stat.getAvailableBlocksLong() * stat.getBlockSizeLong()};
	}

	public static JSONObject getInternalSDInfoJSON() {
		return MemoryUtils.getInternalSDInfo();
	}

	/** 下载目录 */
	public static String getDownLoadPath(Context context) {
		String sd = SDCardUtil.getSDCardPath();
		// Without mounted external storage, the app's private files directory is used.
		File dir = sd != null ? new File(sd + CommonUtil.downloadSdPath + "/download") : new File(context.getFilesDir(), "download");
		// Creates any missing parents; does nothing if the directory already exists.
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}
}
