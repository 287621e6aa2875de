package com.nortator.tvmgrserver.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 后台下载安装: downloads the APK of extra "download_url" for package "pkg" into the download
 * folder, then installs it ("from" names the caller for the statistics).
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With no URL there is nothing to fetch.
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("download_url"))) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String from = intent.getStringExtra("from");
		final String pkg = intent.getStringExtra("pkg");
		final String url = intent.getStringExtra("download_url");
		// Network and file I/O run off the main thread, where onStartCommand is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file is named after the package, so a second download of the same package
				// overwrites the first.
				String path = download(url, DeviceUtil.getDownLoadPath(DownloadService.this) + pkg + ".apk");
				if (path != null) {
					StatisticsUtil.onEvent(DownloadService.this, from + "_download_" + pkg);
					SettingUtils.getInstance().setAppInstallFlag(pkg, true);
					InstallUtils.installApk(DownloadService.this, path);
				}
				// stopSelf(startId) ends the service only if no later start has come in, so
				// parallel downloads are not cut short.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 下载文件: the file's path, or null when it fails. */
	static String download(String url, String filePath) {
		try {
			URLConnection conn = new URL(url).openConnection();
			InputStream inStream = conn.getInputStream();
			FileOutputStream fs = new FileOutputStream(filePath);
			final byte[] buffers = new byte[500 * 1024];
			int readSize;
			long downloadSize = 0;
			while ((readSize = inStream.read(buffers)) != -1) {
				fs.write(buffers, 0, readSize);
				downloadSize += readSize;
			}
			fs.close();
			inStream.close();
			// Accepted only if bytes arrived and, when the server gives a length, the count
			// matches it. For example, 1048576 expected and 1048000 read fails. The length is -1
			// when unknown.
			if (downloadSize > 0 && (conn.getContentLength() < 0 || downloadSize == conn.getContentLength())) {
				return filePath;
			}
		} catch (Exception e) {
			LogUtil.DebugLog(TAG, "download failed: " + e);
		}
		// Every failure path deletes the partial file, so it is never installed.
		new File(filePath).delete();
		return null;
	}
}
