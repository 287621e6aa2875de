/*
 * Shows an app's details in a centered system-alert dialog and lets the user download, open or
 * uninstall it. A download click shows the progress bar and starts downloadFile on a new thread
 * through DownloadRunnable. That thread streams the APK into a per-package file and reports each
 * stage through sendMessage to DownloadHandler, which updates the bar and calls the shared
 * DownloadCallback. The AppDetail constructor only fills in the icon, name and size, and hides the
 * buttons.
 */
package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.entity.AppDetail;
import com.nortator.tvmgrserver.entity.AppDetailInfo;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ZJBBDialog extends Dialog implements View.OnClickListener {

	static final String TAG = CustomDialog.class.getSimpleName();

	/**
	 * 下载文件监听接口
	 */

	static DownloadCallback mIDownloadFileListener;
	private AppDetailInfo mAppInfo = null;
	private AsyncImageView iconIV = null;
	private TextView nameTV = null, versionTV = null, sizeTV = null;
	/**
	 * Package-visible so DownloadHandler can set its maximum and progress.
	 */
	ProgressBar mProgressBar = null;
	private Button downloadBtn = null, uninstallBtn = null;
	private RelativeLayout btnRel = null;
	Context mContext;
	private Window mWindow;
	
	private AppManager pkgUtil;

	public ZJBBDialog(Context context) {
		super(context);
	}

	public ZJBBDialog(Context context, int theme, AppDetailInfo appInfo,
			DownloadCallback iDownloadFileListener) {
		super(context, theme);

		// 设置窗口类型并居中显示
		super.setContentView(R.layout.dialog_zjbb);
		mContext = context;
		mWindow = this.getWindow();
		mWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		android.view.WindowManager.LayoutParams wl = mWindow.getAttributes();
		wl.gravity = Gravity.CENTER;
		mWindow.setAttributes(wl);
		mAppInfo = appInfo;
		// The listener field is static, so each use of this constructor replaces the callback that
		// DownloadHandler calls for every dialog.
		mIDownloadFileListener = iDownloadFileListener;
		pkgUtil = new AppManager(mContext);
		initView();
	}

	/**
	 * 旧版详情对话框的回调: initView 接好关闭按钮(dialog_del_btn)
	 */
	public interface OnHejiInstallListener {
		void initView(Dialog dialog);

		void onHejiInstall(Context context, Dialog dialog, int position, int buttonCode);
	}

	/**
	 * 旧版: 只显示 heji 详情(图标、名称、大小与版本), 没有下载地址, 所以不显示按钮
	 */
	public ZJBBDialog(Context context, int position, AppDetail appDetail,
			OnHejiInstallListener listener) {
		// This constructor skips initView, so no click listener is set, and mAppInfo, mProgressBar
		// and the other view fields stay null.
		super(context, R.style.custom_dialog);
		super.setContentView(R.layout.dialog_zjbb);
		mContext = context;
		((AsyncImageView) findViewById(R.id.iv_icon)).setUrl(appDetail.getIconUrl(), R.drawable.ic_launcher);
		((TextView) findViewById(R.id.tv_name)).setText(appDetail.getAppName());
		((TextView) findViewById(R.id.tv_size)).setText(appDetail.getSizeInfo());
		findViewById(R.id.rel_btn).setVisibility(View.GONE);
		listener.initView(this);
	}

	/**
	 * Static, so it holds the URL of the latest downloadApp call across all dialogs; downloadFile
	 * reads it when it opens its connection.
	 */
	private static String url = null;
	/**
	 * Byte counters written by the download thread, then read and reset by DownloadHandler.
	 */
	int fileSize = 0;// 文件大小
	int downloadSize = 0;
	/**
	 * Message codes that sendMessage hands to DownloadHandler.handleMessage.
	 */
	static final int DOWNLOAD_PREPARE = 202;
	static final int DOWNLOAD_WORK = 203;
	static final int DOWNLOAD_OK = 204;
	static final int DOWNLOAD_ERROR = 205;
	static final int NO_NETWORK = 206;

	private Handler mHandler = new DownloadHandler(this);

	private void downloadApp() {
		if (mAppInfo != null) {
			url = mAppInfo.getApk_url();
			// A null path from getPath makes the FileOutputStream constructor throw, and that ends
			// in DOWNLOAD_ERROR.
			filePath = getPath(mContext, mAppInfo.getPackagename());
			LogUtil.DebugLog(TAG, "url:" + url + "\n" + "filePath=" + filePath);
			new Thread(new DownloadRunnable(this)).start();
		}

	}

	String filePath = null;

	final void downloadFile() {
		URLConnection conn;
		try {
			conn = new URL(url).openConnection();
			InputStream inStream = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and the check below turns
			// that into DOWNLOAD_ERROR, as it does for an empty body.
			fileSize = conn.getContentLength();// 根据响应获取文件大小
			if (fileSize <= 0 || inStream == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}

			sendMessage(DOWNLOAD_PREPARE);

			FileOutputStream fs = new FileOutputStream(filePath);
			// Reads up to 512,000 bytes at a time; each read is written, flushed and reported as
			// one DOWNLOAD_WORK message.
			byte[] buffer = new byte[500 * 1024];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
				fs.flush();
				downloadSize += byteread;
				sendMessage(DOWNLOAD_WORK);
			}
			sendMessage(DOWNLOAD_OK);

			inStream.close();
			fs.close();

		} catch (Exception e) {

			// Any exception, from connecting to writing, ends here and is reported as
			// DOWNLOAD_ERROR.
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	private void initView() {
		iconIV = (AsyncImageView) findViewById(R.id.iv_icon);
		nameTV = (TextView) findViewById(R.id.tv_name);
		versionTV = (TextView) findViewById(R.id.tv_version);
		sizeTV = (TextView) findViewById(R.id.tv_size);
		downloadBtn = (Button) findViewById(R.id.btn_download);
		uninstallBtn = (Button) findViewById(R.id.btn_uninstall);
		btnRel = (RelativeLayout) findViewById(R.id.rel_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);

		iconIV.setUrl(mAppInfo.getIcon(), R.drawable.ic_launcher);
		nameTV.setText(mAppInfo.getName());
		versionTV.setText(String.format(
				mContext.getString(R.string.dialog_current_version_name),
				mAppInfo.getVersionname()));
		sizeTV.setText(String.format(
				mContext.getString(R.string.dialog_app_size),
				mAppInfo.getSize()));
		// The label set here is what onClick compares against to choose between downloading and
		// opening the app.
		if (InstallUtils.isAppInstalled(mContext, mAppInfo.getPackagename())) {
			downloadBtn.setText(mContext.getString(R.string.dialog_btn_open));
			uninstallBtn.setVisibility(View.VISIBLE);
		} else {
			downloadBtn
					.setText(mContext.getString(R.string.dialog_btn_download));
			uninstallBtn.setVisibility(View.GONE);
		}
		downloadBtn.setOnClickListener(this);
		uninstallBtn.setOnClickListener(this);
	}

	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/** 判断是否有SD卡 */
	public boolean checkSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * @param pkg
	 *            包名
	 * 
	 * @return apk 文件的绝对路径名
	 */
	public String getPath(Context context, String pkg) {
		String filePath = null;
		try {
			String dir = setMkdir(context);
			String path = dir + File.separator + pkg + ".apk";
			// Comparing canonical forms resolves "..", so a package name such as "../x" that lands
			// outside dir leaves filePath null.
			String base = new File(dir).getCanonicalPath() + File.separator;
			if (new File(path).getCanonicalPath().startsWith(base)) {
				filePath = path;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return filePath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			if (downloadBtn.getText().equals(
					mContext.getString(R.string.dialog_btn_download))) {
				StatisticsUtil.onEvent(mContext, "ZJBB_ClickDownloadBtn");
				btnRel.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				downloadApp();
			} else {
				AppManager.launchAppInNewTask(mContext, mAppInfo.getPackagename());
				this.dismiss();
			}
			break;
		case R.id.btn_uninstall:
			StatisticsUtil.onEvent(mContext, "ZJBB_UninstallApp");
			if (mAppInfo != null) {
				pkgUtil.uninstallApp(mContext, mAppInfo.getPackagename());
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	/***
	 * 创建并返回下载目录
	 */
	public String setMkdir(Context context) {
		String destPath = "";
		// External storage is used only when it is mounted; otherwise files go under the app's
		// cache directory.
		if (checkSDCard()) {
			destPath = Environment.getExternalStorageDirectory() + File.separator
					+ "tvmgrserver" + File.separator + "download";
		} else {
			destPath = context.getCacheDir().getAbsolutePath() + File.separator
					+ "tvmgrserver";
		}

		File mDir = new File(destPath);
		if (!mDir.exists()) {
			// mkdirs also creates any missing parent directories.
			mDir.mkdirs();
			LogUtil.DebugLog("file", "目录不存在   创建目录");
		} else {
			LogUtil.DebugLog("file", "目录存在");
		}
		return destPath;
	}

}
