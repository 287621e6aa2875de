/*
 * Shows an app's details in a centered system-alert dialog with update and uninstall buttons.
 * Update hides the buttons, shows a progress bar and sends a PUT request on a background executor.
 * The reply comes back to mHandler, and a successful reply starts a thread that streams the file
 * to local storage. That thread reports progress, success or failure back through mHandler, which
 * updates the progress bar and calls the static DownloadCallback. Uninstall passes the app to
 * AppManager and closes the dialog.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.http.RequestSender;
import com.nortator.tvmgrserver.http.UpdateAppInfoParse;
import com.nortator.tvmgrserver.http.msg.RequestMessage;
import com.nortator.tvmgrserver.http.request.RequestType;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CustomDialog extends Dialog implements View.OnClickListener {
	final static String TAG = CustomDialog.class.getSimpleName();
	private Window mWindow;
	private AppInfo mAppInfo = null;
	private ImageView iconIV = null;
	private TextView nameTV = null;
	private TextView versionTV = null;
	private TextView sizeTV = null;
	private TextView newverTV = null;
	private Button updateBtn = null;
	private Button uninstallBtn = null;
	private RelativeLayout btnRel = null;
	private AppManager pkgUtil;
	/**
	 * Static, so it is shared by every instance; each constructor overwrites it, and download
	 * results go to whichever listener was set last.
	 */
	static DownloadCallback mIDownloadFileListener;
	
	/**
	 * Download stages posted from the download thread; their values stay clear of the 1, 2, 4 and
	 * 5 cases handled by the same Handler.
	 */
	private static final int DOWNLOAD_PREPARE = 0x000000CA;
	private static final int DOWNLOAD_WORK = 0x000000CB;
	private static final int DOWNLOAD_OK = 0x000000CC;
	private static final int DOWNLOAD_ERROR = 0x000000CD;
	ProgressBar mProgressBar=null;
	/**
	 * Written by the download thread and read in handleMessage; both are reset to 0 on DOWNLOAD_OK
	 * and DOWNLOAD_ERROR.
	 */
	int fileSize = 0;
	int downloadSize = 0;
	String filePath = null;
	Context mContext;
	/**
	 * Static like the listener, so a download in any instance writes the one shared value that
	 * downloadFile reads.
	 */
	private static String url=null;

	public CustomDialog(Context context) {
		super(context);

	}

	public CustomDialog(Context context, int theme,AppInfo appInfo,DownloadCallback mDownloadFileListener) {
		super(context, theme);
		// The layout must be set before initView, whose findViewById calls look up views in it.
		this.setContentView(R.layout.dialog_update_uninstall);
		this.mContext = context;
		this.mWindow = getWindow();

		// A system alert window can show over other apps without an Activity, and Android grants
		// that type only with the SYSTEM_ALERT_WINDOW permission.
		this.mWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		this.mWindow.setAttributes(lp);
		this.mAppInfo = appInfo;
		mIDownloadFileListener=mDownloadFileListener;
		pkgUtil = new AppManager(mContext);
		initView();
		
	}
	
	/**
	 * Takes the download URL from the parsed rank's getRemark() and builds the target file path on
	 * the Handler's thread. The network transfer then runs on a new thread.
	 */
	final void downloadApp(UpdateAppInfoParse mAppInfoParse) {
		url=mAppInfoParse.rank.getRemark();
		filePath=getPath(mContext,url);
		LogUtil.DebugLog(TAG, "url:" + url+"\nfilePath="+filePath );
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
	 *
	 */
	final void downloadFile() {
		try {
			URLConnection conn = null;
			InputStream inStream = null;
			URL saveurl = new URL(url);

			conn = saveurl.openConnection();

			inStream = conn.getInputStream();
			// getContentLength returns -1 when the length is unknown. That case, like 0, is
			// reported as DOWNLOAD_ERROR because the progress bar needs a maximum.
			fileSize = conn.getContentLength();
			if (fileSize > 0 && inStream != null) {
				sendMessage(DOWNLOAD_PREPARE);
			} else {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			FileOutputStream fs = new FileOutputStream(filePath);

			// Each read fills at most 500 × 1024 = 512,000 bytes.
			final int bufferSize = 500 * 1024;
			final byte[] buffers = new byte[bufferSize];
			int readSize = 0;
			while ((readSize = inStream.read(buffers)) != -1) {
				fs.write(buffers, 0, readSize);
				fs.flush();
				downloadSize += readSize;
				// One message per chunk. The Handler reads downloadSize when it handles the
				// message, so it may see a larger value than when the message was sent.
				sendMessage(DOWNLOAD_WORK);
			}
			sendMessage(DOWNLOAD_OK);
			inStream.close();
			fs.close();

		} catch (Exception e) {
			// Any failure from the URL, the connection, creating the file or reading ends here and
			// is reported as DOWNLOAD_ERROR.
			sendMessage(DOWNLOAD_ERROR);

			e.printStackTrace();
		}
	}

	/**
	 * Runs the lookup on the shared executor. The id from getIconPath() is appended to the request
	 * path, and the default RequestMessage is sent as a PUT body.
	 */
	private void getDownLoadUrl(final AppInfo mAppInfo) {
		Tools.getExecutorService().execute(new Runnable() {

			@Override
			public void run() {
				// 获取要更新的应用的信息
				UpdateAppInfoParse mAppInfoParse = new UpdateAppInfoParse();

				// The Handler's case 1 later requires a non-null rank and takes the download URL
				// from its getRemark().
				mAppInfoParse.rank = mAppInfo;

				RequestMessage msg = null;
				try {
					msg = new RequestMessage().getDefault();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// mHandler is passed in, so the outcome is delivered as a Message handled in
				// handleMessage below.
				RequestSender
						.sendRequest(
								mContext,
								mHandler,
								"http://api.example/3/tv/api/app/getBySuiteId/"
										+ mAppInfo.getIconPath(), msg.getMessage(),
								mAppInfoParse, RequestType.PUT);

			}
		});

	}
	
	
	private void initView() {
		iconIV = (ImageView) findViewById(R.id.iv_icon);
		nameTV = (TextView) findViewById(R.id.tv_name);
		versionTV = (TextView) findViewById(R.id.tv_version);
		sizeTV = (TextView) findViewById(R.id.tv_size);
		newverTV = (TextView) findViewById(R.id.tv_update_version);
		updateBtn = (Button) findViewById(R.id.btn_update);
		uninstallBtn = (Button) findViewById(R.id.btn_uninstall);
		btnRel = (RelativeLayout) findViewById(R.id.rel_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		
		
		iconIV.setImageDrawable(mAppInfo.getIcon());
		nameTV.setText(mAppInfo.getPackageName());
		versionTV.setText(String.format(
				mContext.getString(R.string.dialog_current_version_name),
				mAppInfo.getSignature()));
		sizeTV.setText(String.format(
				mContext.getString(R.string.dialog_app_size),
				CommonUtil.formatSize(mAppInfo.getInstallTime())));

		// The update row appears only when both strings are non-empty integers and the first is
		// larger: "12" against "10" shows it, "10" against "10" hides it. Non-numeric text makes
		// parseInt throw NumberFormatException.
		if (mAppInfo.getDescription() != null
				&& !mAppInfo.getDescription().equals("")
				&& mAppInfo.getIconUrl() != null
				&& !mAppInfo.getIconUrl().equals("")
				&& Integer.parseInt(mAppInfo.getDescription()) > Integer
						.parseInt(mAppInfo.getIconUrl())) {
			newverTV.setText(String.format(
					mContext.getString(R.string.dialog_new_version_name),
					mAppInfo.getLaunchActivity()));
			newverTV.setVisibility(View.VISIBLE);
			updateBtn.setVisibility(View.VISIBLE);
		}else{
			newverTV.setVisibility(View.GONE);
			updateBtn.setVisibility(View.GONE);
		}
		
		updateBtn.setOnClickListener(this);
		uninstallBtn.setOnClickListener(this);

	}

	/**
	 * Carries only the code in what; the Handler reads the size fields directly.
	 */
	private void sendMessage(int responseCode) {

		Message msg = new Message();
		msg.what = responseCode;
		mHandler.sendMessage(msg);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UpdateAppInfoParse mAppInfoParse=null;
				try {
					mAppInfoParse=(UpdateAppInfoParse) msg.obj;
				} catch (Exception e) {
				}
				// A success code with a non-null rank starts the download. A success code without
				// a rank shows the connect-failure toast, and any other code shows the server's
				// own message.
				if (mAppInfoParse != null
						&& Constants.REQUEST_SUCCEED_CODE.equals(mAppInfoParse
								.getCode())) {
					if (mAppInfoParse.rank != null) {
						downloadApp(mAppInfoParse);
					}else{
						MyToast.showToast(
								CustomDialog.this.mContext,
								CustomDialog.this.mContext.getString(R.string.connect_server_failure),
								Toast.LENGTH_SHORT);
					}
				}else{
					MyToast.showToast(CustomDialog.this.mContext,
							mAppInfoParse.getMsg(), Toast.LENGTH_SHORT);

				}

				break;
			case 2:
				MyToast.showToast(
						CustomDialog.this.mContext,
						CustomDialog.this.mContext.getString(R.string.connect_server_failure),
						Toast.LENGTH_SHORT);
				break;
			case 5:
				MyToast.showToast(
						CustomDialog.this.mContext,
						CustomDialog.this.mContext.getString(R.string.network_failure),
						Toast.LENGTH_SHORT);
				break;
			case 4:
				MyToast.showToast(
						CustomDialog.this.mContext,
						CustomDialog.this.mContext.getString(R.string.parse_failure) ,
						Toast.LENGTH_SHORT);
				break;

			case DOWNLOAD_PREPARE: // 准备好了
				LogUtil.DebugLog(TAG, "文件大小:" + fileSize);
				mProgressBar.setMax(fileSize);
				break;
			case DOWNLOAD_WORK: // 工作中
				LogUtil.DebugLog(TAG, "已经下载:" + downloadSize);
				mProgressBar.setProgress(downloadSize);
				// Uses long arithmetic because downloadSize * 100 overflows int past
				// 2,147,483,647. A 30,000,000-byte download would give 3,000,000,000.
				int precent=(int) (downloadSize * 100L/fileSize);
				LogUtil.DebugLog(TAG,"已下载："+ precent+"%");

				break;
			case DOWNLOAD_OK: // 下载成功
				LogUtil.DebugLog(TAG, "下载完成");
				downloadSize = 0;
				fileSize = 0;
				// The counters are cleared before the callback, so the next download starts its
				// progress from zero.
				mIDownloadFileListener.onDownloadComplete(filePath);
				break;
			case DOWNLOAD_ERROR: // 下载失败
				downloadSize = 0;
				fileSize = 0;
				mIDownloadFileListener.onDownloadFailed();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return true表示有SD卡
	 */
	public boolean checkSDCard() {
		// True only in the MEDIA_MOUNTED state; read-only or removed storage counts as absent.
		String flag = android.os.Environment.getExternalStorageState();
		if (flag.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public String getPath(
			Context context,
			String url) {
		String filePath = null;
		try {
			// Uses the text after the last "/" plus ".apk": ".../files/abc" gives "<dir>/abc.apk".
			// A URL without "/" is used whole. A null URL throws, is caught, and returns null.
			filePath = setMkdir(context) + File.separator
					+ url.substring(url.lastIndexOf("/") + 1)+".apk";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

	/**
	 * 创建下载目录（有SD卡时在外部存储，否则在缓存目录）
	 * 
	 * @return 目录路径
	 */
	public String setMkdir(Context context) {
		String filePath = null;
		// External storage when mounted, otherwise the app's cache directory. The directory is
		// created if it does not exist yet.
		if (checkSDCard()) {
			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "tvmgrserver" + File.separator
					+ "download";
		} else {
			filePath = context.getCacheDir().getAbsolutePath()
					+ File.separator + "tvmgrserver";
		}

		File mkfile = new File(filePath);
		if (!mkfile.exists()) {
			mkfile.mkdirs();
			LogUtil.DebugLog("file", "目录不存在   创建目录");
		} else {
			LogUtil.DebugLog("file", "目录存在");
		}
		return filePath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			StatisticsUtil.onEvent(mContext, "AppMgr_ClickUpgradeBtn");
			// Swaps the button row for the progress bar before the lookup starts, so the button
			// cannot be pressed again while it runs.
			btnRel.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// 将更新包下载到本地
			getDownLoadUrl(mAppInfo);
			break;
		case R.id.btn_uninstall:
			StatisticsUtil.onEvent(mContext, "AppMgr_UninstallApp");
			// Passes getAppName() to AppManager. The dialog is dismissed whether or not mAppInfo
			// was set.
			if (mAppInfo != null) {
				pkgUtil.uninstallApp(mContext, mAppInfo.getAppName()); // 删除应用
			}
			this.dismiss();
			break;

		}

	}
}
