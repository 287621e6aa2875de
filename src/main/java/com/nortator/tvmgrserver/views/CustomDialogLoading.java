package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载商店安装包的等待对话框,显示时开始下载,完成后回调
 */
public class CustomDialogLoading extends Dialog {
	final static String TAG = CustomDialogLoading.class.getSimpleName();

	private static final int DOWNLOAD_PREPARE = 0x000000CA;
	private static final int DOWNLOAD_WORK = 0x000000CB;
	private static final int DOWNLOAD_OK = 0x000000CC;
	private static final int DOWNLOAD_ERROR = 0x000000CD;
	private DownloadCallback mDownloadCallback;
	private ProgressBar mProgressBar = null;
	private String downUrl = null;
	/**
	 * fileSize and downloadSize are written by the download thread and read on the main thread by
	 * mHandler.
	 */
	int fileSize = 0;
	int downloadSize = 0;
	String filePath = null;

	public CustomDialogLoading(Context context, DownloadCallback callback, int theme) {
		super(context, theme);
		this.setContentView(R.layout.dialog_loading);
		this.mDownloadCallback = callback;
		mProgressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);
	}

	public void setDownUrl(String url) {
		this.downUrl = url;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The file name is the part of the URL after the last slash, placed in the download
		// directory. setDownUrl must be called before show().
		filePath = DeviceUtil.getDownLoadPath(getContext())
				+ downUrl.substring(downUrl.lastIndexOf("/") + 1);
		LogUtil.DebugLog(TAG, "url:" + downUrl + "\nfilePath=" + filePath);
		// 在新线程中下载文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

	/**
	 * 下载文件
	 */
	final void downloadFile() {
		try {
			URLConnection conn = new URL(downUrl).openConnection();
			InputStream inStream = conn.getInputStream();
			fileSize = conn.getContentLength();
			// A missing or zero Content-Length is reported as an error, so a response without a
			// length is never saved.
			if (fileSize > 0 && inStream != null) {
				mHandler.sendEmptyMessage(DOWNLOAD_PREPARE);
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				return;
			}
			FileOutputStream fs = new FileOutputStream(filePath);
			// Uses a 500 KB buffer, and each read posts one progress message.
			final byte[] buffers = new byte[500 * 1024];
			int readSize = 0;
			while ((readSize = inStream.read(buffers)) != -1) {
				fs.write(buffers, 0, readSize);
				downloadSize += readSize;
				mHandler.sendEmptyMessage(DOWNLOAD_WORK);
			}
			inStream.close();
			fs.close();
			mHandler.sendEmptyMessage(DOWNLOAD_OK);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * This handler is created on the thread that builds the dialog, so the progress bar and the
	 * callbacks run there, not on the download thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				mProgressBar.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				mProgressBar.setProgress(downloadSize);
				break;
			case DOWNLOAD_OK:
				LogUtil.DebugLog(TAG, "下载完成");
				// The callback receives the full local path of the finished file.
				mDownloadCallback.onDownloadComplete(filePath);
				break;
			case DOWNLOAD_ERROR:
				mDownloadCallback.onDownloadFailed();
				break;
			default:
				break;
			}
		}
	};
}
