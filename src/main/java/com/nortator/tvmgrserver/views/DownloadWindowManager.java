/*
 * Shows a floating progress window above other apps and downloads a file from a URL into an app
 * directory on a background thread. getInstance keeps the URL and callback in static fields and
 * creates the single instance only once. show calls init only when no view is attached; init adds
 * the window, builds the target path from the URL's last segment and starts the download thread.
 * The worker thread posts status messages to a Handler, which updates the progress bar and
 * notifies the callback. dismiss removes the view so that a later show starts a fresh download.
 */
package com.nortator.tvmgrserver.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadCallback;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * 下载文件的提示框
 */
@SuppressLint("HandlerLeak")
public class DownloadWindowManager {

	/**
	 * Status codes that downloadFile sends through sendMessage and that the handler switches on,
	 * in the order PREPARE, WORK (repeated), then OK or ERROR.
	 */
	private final static int DOWNLOAD_PREPARE = 0;
	private final static int DOWNLOAD_WORK = 1;
	private final static int DOWNLOAD_OK = 2;
	private final static int DOWNLOAD_ERROR = 3;

	View mFloatView;
	String TAG = DownloadWindowManager.class.getSimpleName();

	/** 保存在窗口实例 */
	private static DownloadWindowManager manager;
	private static Context mContext;
	/** 窗口管理器 */
	private static WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private static int displayWidth;
    private static int displayHeight;
	/** 文件下载后的监听器 */
	static DownloadCallback mIDownloadFileListener;

	ProgressBar mProgressBar = null;
	/**
	 * Written by the download thread and read by the handler; both are reset to 0 on OK or ERROR
	 * so the next download counts from zero.
	 */
	int fileSize = 0;
	int downloadSize = 0;
	String filePath = null;
	/**
	 * Overwritten by every getInstance call, even when the instance already exists, so the next
	 * init uses the latest URL.
	 */
	private static String url = null;

	/**
	 * 文件大小进行格式化
	 * 
	 * @param fileSizeByte
	 * @return
	 */
	public static String FormetFileSize(final int fileSizeByte) {
		// The unit comes from 1024-based thresholds, and "#.00" always gives two decimals: 1536
		// becomes 1.5 and then "1.50K", and 500 becomes "500.00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileSizeByte < 1024) {
			fileSizeString = df.format((double) fileSizeByte) + "B";
		} else if (fileSizeByte < 1024 * 1024) {
			fileSizeString = df.format((double) fileSizeByte / 1024) + "K";
		} else if (fileSizeByte < 1024 * 1024 * 1024) {
			fileSizeString = df.format((double) fileSizeByte / (1048576)) + "M";
		} else {
			fileSizeString = df.format((double) fileSizeByte / (1073741824))
					+ "G";
		}
		return fileSizeString;
	}
	
	/**
	 * 下载文件
	 */
	final void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL reqUrl = new URL(url);
			URLConnection conn = reqUrl.openConnection();
			is = conn.getInputStream();
			// getContentLength returns -1 when the length is unknown, and the else branch then
			// reports the download as failed.
			fileSize = conn.getContentLength();

			if (fileSize > 0 && is != null) {
				sendMessage(DOWNLOAD_PREPARE);

				fos = new FileOutputStream(filePath);

				// One WORK message is sent per read, so each chunk of up to 500 KB updates the bar
				// once.
				byte[] buf = new byte[1024 * 500];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					fos.flush();
					downloadSize += ch;
					sendMessage(DOWNLOAD_WORK);
				}
				sendMessage(DOWNLOAD_OK);
				is.close();
				fos.close();
			} else {
				sendMessage(DOWNLOAD_ERROR);
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * 返回窗口的实例
	 * 
	 * @param context
	 * @param url
	 *            下载的地址URL
	 * @param iDownloadFileListener
	 * @return
	 */
	public synchronized static DownloadWindowManager getInstance(
			Context context, String url, DownloadCallback iDownloadFileListener) {

		// The URL and listener are replaced on every call, but the context, window manager and
		// display size are captured only on the first call.
		DownloadWindowManager.url = url;
		mIDownloadFileListener = iDownloadFileListener;
		if (manager == null) {
			mContext = context;
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
		    displayWidth = mWindowManager.getDefaultDisplay().getWidth();
		    displayHeight = mWindowManager.getDefaultDisplay().getHeight();
			manager = new DownloadWindowManager();
		}
		return manager;
	}

	/**
	 * 获取Window的view
	 * 
	 * @return
	 */
	private View getView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		return inflater.inflate(R.layout.view_download_filemgr, null);
	}

	private DownloadWindowManager() {
	}

	/**
	 * 发送Message到handler
	 * 
	 * @param what
	 */
	private void sendMessage(final int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return
	 */
	public boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 去除对话框
	 */
	public void dismiss() {
		if (mFloatView != null) {
			// Clearing the reference lets the next show run init again.
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
		}
	}

	/**
	 * 获取文件保持的磁盘路径<br>
	 * path 获取文件URL的名字
	 * 
	 * @param path
	 * @return
	 */
	public String getPath(Context context,String path) {
		String filePath = null;
		try {
			filePath = setMkdir(context) + File.separator
					+ path.substring(path.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * 窗口布局与数据初拭
	 */
	@SuppressWarnings("deprecation")
	public void init() {
		// 获取浮动窗口视图所在布局
		mFloatView = getView();

		wmParams = new WindowManager.LayoutParams();
		// 设置window type
		if (Build.VERSION.SDK_INT >= 19) {
			// API 19 and above use a toast-type window; older versions use the priority-phone
			// type.
			wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		}

		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;

		// 设置浮动窗口不可聚焦(实现操作除浮动窗口外的其他可见窗口的操作)
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗显示的停靠位置为居中
        wmParams.gravity = Gravity.CENTER;

		// 设置悬浮窗口长宽数据
        wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		// 显示windows
		mWindowManager.addView(mFloatView, wmParams);

		mProgressBar = (ProgressBar) mFloatView
				.findViewById(R.id.dialog_process);

		// 文件名称
		filePath = getPath(mContext,url);
		LogUtil.DebugLog(TAG, "filePath=" + filePath);
		
		// The network read runs off the main thread, because Android rejects network I/O on the
		// main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

    /**
     * 创建缓存目录，如果SD卡可用存储到SD卡目录,如果不可用存储到系统缓存目录。
     * @param context
     * @return
     * @return String
     */
    public String setMkdir(Context context) {
    	String directoryPath="";
	      if(checkSDCard()){  
	    	  // With a mounted SD card the file goes under external storage; otherwise it goes to
	    	  // the app's own cache directory.
	    	  directoryPath = Environment.getExternalStorageDirectory()+File.separator+"tvmgrserver"+ File.separator + "download";
	      }else{
	    	  directoryPath = context.getCacheDir().getAbsolutePath() + File.separator + "tvmgrserver";  
	      }
		File file =new File(directoryPath);
		if(!file.exists()){
			file.mkdirs();
			LogUtil.DebugLog("file", "目录不存在   创建目录");
		}else{
			LogUtil.DebugLog("file", "目录存在");
		}
		return directoryPath;
	}
	
	/**
	 * 对话框显示
	 */
	public void show() {
		// While the view is still attached, repeated calls do nothing, so a second download is not
		// started.
		if (mFloatView == null) {
			init();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 准备下载
			case DOWNLOAD_PREPARE:
				LogUtil.DebugLog(TAG, "文件大小:" + fileSize);
				// The handler processes messages in order, so the maximum is set before any WORK
				// progress arrives.
				mProgressBar.setMax(fileSize);
				break;
			// 正常下载
			case DOWNLOAD_WORK:
				LogUtil.DebugLog(TAG, "已经下载:" + downloadSize);
				mProgressBar.setProgress(downloadSize);
				// The long cast stops downloadSize * 100 from overflowing int on large files:
				// 5,000,000 of 20,000,000 bytes gives 25.
				int schedule = (int) ((long) downloadSize * 100 / fileSize);
				LogUtil.DebugLog(TAG, "已下载：" + schedule + "%");
				break;
			// 下载结束
			case DOWNLOAD_OK:
				LogUtil.DebugLog(TAG, "下载完成");

				// 恢复数据
				downloadSize = fileSize = 0;
				// The callback receives the saved file path; the window stays on screen until
				// dismiss is called.
				mIDownloadFileListener.onDownloadComplete(filePath);
				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				mIDownloadFileListener.onDownloadFailed();
				break;

			}
			super.handleMessage(msg);
		}
	};

}
