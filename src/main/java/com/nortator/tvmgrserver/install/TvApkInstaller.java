package com.nortator.tvmgrserver.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.entity.ApkFileInfo;
import com.nortator.tvmgrserver.utils.ApkUtils;
import com.nortator.tvmgrserver.utils.AppUtils;
import com.nortator.tvmgrserver.utils.ChannelDeviceUtil;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.ExecUtil;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.ProcessModelUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Copies a bundled APK from assets into downloadDir and installs it, unless the installed
 * CommonUtil.PACKAGENAME_TVINPUT already has the same versionCode.
 */
public class TvApkInstaller extends Thread {

	private static final String TAG = TvApkInstaller.class.getSimpleName();
	private Context context;
	private ExecUtil execUtil;
	/**
	 * Static and shared by all instances. run() resets it from the output of "adb devices".
	 */
	public static String deviceSerial = "emulator-5554";
	private ChannelDeviceUtil channelDeviceUtil;

	/**
	 * Evaluated once at class load. run() proceeds only if getSDCardPath is non-null when it runs.
	 */
	public static final String downloadDir = SDCardUtil.getSDCardPath()
			+ CommonUtil.downloadSdPath + "/download/";

    /**
     * Without -r this pm install does not replace an existing package. In that case the intent
     * fallback below is used.
     */
    private void installApk(String fileName) {
        copyAsset(downloadDir, fileName);
		boolean isInstalled = isAlreadyInstalled(
				CommonUtil.PACKAGENAME_TVINPUT, downloadDir + fileName);

		// 先判断是否已经安装好，或者version code是否相同，如果相同我们就不安装了
		if (!isInstalled) {
			// 先用指令安装，如果返回bad，就用意图安装
			String cmds = "adb -s " + deviceSerial + " shell pm install "
					+ downloadDir + fileName;
			String ret = ProcessModelUtil.do_exec(cmds);

			if (ret.toLowerCase().contains("success")) {
				return;
			}

			String path = downloadDir + fileName;
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.putExtra("CLIENT_NAME", context.getPackageName());
			context.startActivity(install);
		}

		return;
	}

	/**
	 * True when the versionCodes are equal, after deleting the copied APK, or when the archive
	 * cannot be parsed. False when they differ in either direction or the package is not
	 * installed.
	 */
	private boolean isAlreadyInstalled(String packageName, String fileName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo installedPackageInfo = pm.getPackageInfo(
					packageName,
					PackageManager.GET_ACTIVITIES);
			PackageInfo packageInfo = pm
					.getPackageArchiveInfo(
							fileName,
							PackageManager.GET_ACTIVITIES);
			if (packageInfo == null) {
				// the archive could not be parsed: treat it as installed
				return true;
			}

			if (installedPackageInfo.versionCode == packageInfo.versionCode) {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Prefers the quiet-install receiver. If the archive's info cannot be read, nothing is
	 * installed on that path.
	 */
	private void installAsset(String fileName) {
        copyAsset(downloadDir, fileName);

		String path = downloadDir + fileName;
		if (isAlreadyInstalled(CommonUtil.PACKAGENAME_TVINPUT, path)) {
			return;
		}

		if (AppUtils.hasQuietInstallReceiverInit(TVMgrApplication.appContext)) {
			ApkFileInfo apkFileInfo = ApkUtils.getApkFileInfo(
					TVMgrApplication.appContext, path);
			if (apkFileInfo != null) {
				InstallUtils.quietInstall(TVMgrApplication.appContext, path,
						apkFileInfo.getPackageName(), apkFileInfo.getAppName());
			}
		} else {
			installApk(fileName);
		}
	}

    /**
     * mkdir creates only the last directory, so its parents must already exist. An existing file
     * with the same name is overwritten, and a failed copy can leave it partial.
     */
    private void copyAsset(String toPath, String fileName) {
        try {
            File dir = new File(toPath);
            if (!dir.exists()){
                dir.mkdir();
            }
        } catch (Exception e1) {
        }
        //将文件复制到指定路径
        try {
            File out = new File(toPath, fileName);
            InputStream in = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(out);
            int len = -1;
            byte[] buffer = new byte[8*1024];
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
            fos.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	
	public void run() {

		// emulator-5554 wins when both serials are listed. If neither appears, the previous value
		// is kept.
		String ret = ProcessModelUtil.do_exec("adb devices");
		if (ret.contains("emulator-5554")) deviceSerial = "emulator-5554";
		else if (ret.contains("127.0.0.1:5555")) deviceSerial = "127.0.0.1:5555";

		if (SDCardUtil.getSDCardPath() != null) {
			execUtil.openADBSer();
			String info = DeviceUtil.getDeviceName();
			// Installs only when isletv is "yes" and an isamber key exists. The asset is picked by
			// isamber, then isx3-55, otherwise the c1s file.
			Map statusMap = channelDeviceUtil.getLetvManager(info);

			if (!statusMap.containsKey("isletv")
					|| !"yes".equals(statusMap.get("isletv"))) {
				return;
			}

			if (!statusMap.containsKey("isamber")) {
				return;
			}

			String isamber = (String) statusMap.get("isamber");

			if ("yes".equals(isamber)) {
				installAsset("123-40-2.apk");
			} else if (statusMap.containsKey("isx3-55")
					&& ((String) statusMap.get("isx3-55")).equals("yes")) {
				installAsset("123-x3-x55.apk");
			} else {
				installAsset("123-c1s-2.apk");
			}
		}
	}

	/**
	 * The context supplies assets, the package manager and startActivity, so it must not be null.
	 */
	public TvApkInstaller(Context context) {
		super();
		this.context = context;
		this.execUtil = new ExecUtil();
		channelDeviceUtil = new ChannelDeviceUtil();
	}
}
