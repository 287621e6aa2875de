/*
 * Shows the device's memory use as a colored percentage, runs a memory scan on a single-thread
 * executor and shows the percentage gained. It can then open a store app or download it when it is
 * missing. initData2 resets the screen to its start layout, startScanning switches to the scanning
 * layout, and showResult switches to the result layout. The field savedPercent links a finished
 * scan to the next initData2 call. Lifecycle and visibility callbacks set savedPercent back to -1
 * so fresh figures are read. A package broadcast receiver launches the store once it is installed,
 * but only while waitingInstall is true.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.ui.Refreshable;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.RotationImageView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class AccelerateFragment extends Fragment {
	private PackageChangeReceiver packageReceiver;

	/**
	 * Used both as the log tag and as the page name passed to StatisticsUtil.
	 */
	String tag = AccelerateFragment.class.getSimpleName();
	MemoryUtils memoryUtils;
	ExecutorService executor;
	RelativeLayout startLayout = null;
	RelativeLayout testLayout = null;
	RelativeLayout resultLayout = null;
	ImageView startImage1 = null;
	ImageView startImage2 = null;
	private ImageView startImage3 = null;
	private TextView memoryMsgText = null;
	private TextView memoryNumberText = null;
	private TextView memoryPercentText = null;
	private RelativeLayout startButtonLayout = null;
	RotationImageView scanningImage = null;
	TextView memorySizeText = null;
	TextView memoryUnitText = null;
	TextView resultUpText = null;
	TextView resultCleanText = null;
	RelativeLayout openStoreLayout = null;
	CustomDialogLoading loadingDialog = null;

	Animation shrinkAnimation;
	Animation scaleAnimation;
	JSONObject resultJson = null;
	int usedPercent = 0;
	int baselinePercent = 0;
	boolean isScanning = false;
	long usedBytes = 0;
	long pendingBytes = 0;
	/**
	 * -1 means no finished scan to carry over; 0 or more is the percentage gained by the last
	 * scan, which initData2 subtracts once.
	 */
	int savedPercent = -1;
	/**
	 * Usage at or below lowThreshold is drawn blue, up to highThreshold yellow, and above it red.
	 */
	private int lowThreshold = 75;
	private int highThreshold = 90;
	private boolean viewCreated = false;

	boolean userVisible;
	boolean stopped = false;
	boolean waitingInstall = false;
	Refreshable listener = null;

	/**
	 * The handler, scanRunnable and checkRunnable each take this fragment; the lifecycle methods
	 * below remove their pending callbacks so none run after the view stops or is hidden.
	 */
	Handler handler = new AccelerateHandler(this);

	Runnable scanRunnable = new AccelerateMemoryTask(this);

    Runnable checkRunnable = new AccelerateCleanTask(this);

	/*
	 * 初始化数据
	 */
	void initData2(){
		LogUtil.DebugLog(tag, "initData()--->>");
		// After a scan, the shown figure is the old usage minus the gain; for example usedPercent
		// 80 and savedPercent 15 show 65. usedPercent is also overwritten, so a second call
		// without resetting savedPercent would subtract again.
		if (savedPercent >= 0) {
			// 从其他界面切换回来时,显示优化后内存大小的百分比
			memoryNumberText.setText(""+(usedPercent - savedPercent));
			usedPercent = usedPercent - savedPercent;
		} else {
			// 获取内存大小的百分比,可用内存大小总内存减去已使用的内存
			if (memoryUtils == null) {
				memoryUtils = new MemoryUtils(getActivity());
			}
			// No scan result to reuse, so read the live percentage from MemoryUtils; the null
			// check covers calls made before onCreateView created it.
			usedPercent = memoryUtils.getUsedPercentValue();
			if(memoryNumberText!=null){
				memoryNumberText.setText(""+usedPercent);
			}
		}

		// 根据系统内存状况设置字体颜色和背景图片
		if (usedPercent <= lowThreshold) {
			memoryMsgText.setTextColor(Color.parseColor("#0046a6"));
			memoryNumberText.setTextColor(Color.parseColor("#0046a6"));
			memoryPercentText.setTextColor(Color.parseColor("#0046a6"));
			startImage1.setImageResource(R.drawable.blue_bg3);
			startImage2.setImageResource(R.drawable.blue_bg2);
			startImage3.setImageResource(R.drawable.blue_bg1);
		} else if(usedPercent <= highThreshold) {
			memoryMsgText.setTextColor(Color.parseColor("#d45500"));
			memoryNumberText.setTextColor(Color.parseColor("#d45500"));
			memoryPercentText.setTextColor(Color.parseColor("#d45500"));
			startImage1.setImageResource(R.drawable.yellow_bg3);
			startImage2.setImageResource(R.drawable.yellow_bg2);
			startImage3.setImageResource(R.drawable.yellow_bg1);
		} else {
			memoryMsgText.setTextColor(Color.parseColor("#bd2800"));
			memoryNumberText.setTextColor(Color.parseColor("#bd2800"));
			memoryPercentText.setTextColor(Color.parseColor("#bd2800"));
			startImage1.setImageResource(R.drawable.red_bg3);
			startImage2.setImageResource(R.drawable.red_bg2);
			startImage3.setImageResource(R.drawable.red_bg1);
		}

		// 重置数据
		stopped = false;
		baselinePercent = 0;
		resultJson = null;
		memorySizeText.setText("0.0");
		startLayout.setVisibility(View.VISIBLE);
		testLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);

		// Focus goes to the start button so a remote-control user can press it at once.
		startButtonLayout.setFocusable(true);
		startButtonLayout.setFocusableInTouchMode(true);
		startButtonLayout.requestFocus();

	}
	
	void dismissLoading() {
		// Dismissing a dialog whose activity is finishing can throw, so it is dismissed only while
		// the activity is alive and the dialog is showing.
		if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	
	/**
	 * 格式化内存大小
	 */
	static String[] formatSize(long number) {
		String[] numStr = new String[2];
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		DecimalFormat df = new DecimalFormat("0.0");
		DecimalFormat df1 = new DecimalFormat("0");
		// 1024^3 still fits in an int before it widens to long.
		long GB = 1024 * 1024 * 1024;// 定义GB的计算常量
		// Picks the largest unit whose value is at least 1: 1610612736 bytes gives "1.50" and
		// "GB", 512000 bytes gives "500" and "KB".
		if (number / (1024.0 * 1024.0 * 1024.0) >= 1) {
			numStr[0] = "" + decimalFormat.format((number / (double) GB));
			numStr[1] = "GB";
		} else if (number / (1024.0 * 1024.0) >= 1) {
			// MB values keep one decimal below 100 and drop it from 100 upward: 5.2 MB stays
			// "5.2", while 150.5 MB becomes "150".
			String s = df.format((number / (1024.0 * 1024)));
			if (s.contains(".")){
				if(Integer.valueOf(s.substring(0,s.indexOf("."))) >= 100){
					numStr[0] = s.substring(0, s.indexOf("."));
				}else {
					numStr[0] = s;
				}
			} else {
				numStr[0] = s;
			}
			numStr[1] = "MB";
		} else {
			numStr[0] = "" + df1.format((number / 1024.0));
			numStr[1] = "KB";
		}
		return numStr;
	}

	/*
	 * 显示加速结果
	 */
	void showResult() {
		startLayout.setVisibility(View.GONE);
		testLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		scanningImage.stopAnimation();
		pendingBytes = 0;
		// Gain is usedPercent minus baselinePercent, clamped at zero; for example 70 and 55 give
		// 15, and 50 and 55 give 0, which leads to the already-optimal message.
		savedPercent = usedPercent - baselinePercent > 0 ? usedPercent - baselinePercent : 0;
		if (savedPercent > 0) {
			// usedBytes is formatted through formatSize and shown as number plus unit next to the
			// percentage.
			String[] sizeStr = formatSize(usedBytes);
			resultUpText.setText(String.format(getString(R.string.accelerate_result),
					savedPercent + "%", sizeStr[0] + sizeStr[1]));
			resultCleanText.setText(getString(R.string.best_msg));
		} else {
			resultUpText.setText(getString(R.string.reach_best_state));
			resultCleanText.setText(getString(R.string.best_msg));
		}
		// The store button and its text are shown only when Constants.storeFlag is set, and the
		// button then takes focus.
		if (Constants.storeFlag) {
			resultCleanText.setVisibility(View.VISIBLE);
			openStoreLayout.setVisibility(View.VISIBLE);
			openStoreLayout.setFocusable(true);
			openStoreLayout.setFocusableInTouchMode(true);
			openStoreLayout.requestFocus();
		} else {
			resultCleanText.setVisibility(View.GONE);
			openStoreLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 开始扫描内存
	 */
	void startScanning() {
		startLayout.setVisibility(View.GONE);
		testLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		// The rotation starts on the UI thread before scanRunnable is queued, so it shows while
		// the scan is running.
		scanningImage.startAnimation();
		executor = CommonUtil.getSingleExecutorService();
		executor.execute(scanRunnable);
	}

	/*
	 * 打开应用商店,未安装或版本过低时下载
	 */
	void openStore() {
		StatisticsUtil.onEvent(TVMgrApplication.appContext, "Click_Btn_HotMovie");
		// The installed store is launched only if its version code is at least 5001; an older or
		// missing store falls through to the download path.
		if (QuietInstallHelper.isPackageInstalled(getActivity(), "com.nortator.tvos.appstore")
				&& Tools.getVersionCode(getActivity(), "com.nortator.tvos.appstore") >= 5001) {
			QuietInstallHelper.launchApp(getActivity(), "com.nortator.tvos.appstore");
		} else if (WifiUtils.isNetworkAvailable(getActivity())) {
			try {
				// The dialog cannot be cancelled, so it stays until dismissLoading or its own
				// listener closes it; any exception while building or showing it is only printed.
				loadingDialog = new CustomDialogLoading(getActivity(), new AccelerateDownloadListener(this),
						R.style.custom_dialog);
				loadingDialog.setDownUrl("http://store.example/api/market_zhushou_apk.apk");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no network there is nothing to download, so only a toast is shown.
			Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
	}

	void openInstalledStore() {
		dismissLoading();
		QuietInstallHelper.launchApp(getActivity(), "com.nortator.tvos.appstore");
	}

	/*
	 * 创建fragment视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; viewCreated then tells setUserVisibleHint that the view
		// references below exist.
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_accelerate, null);
		viewCreated = true;
		startLayout = (RelativeLayout) layout.findViewById(R.id.rel_start);
		testLayout = (RelativeLayout) layout.findViewById(R.id.rel_test);
		resultLayout = (RelativeLayout) layout.findViewById(R.id.rel_result);
		startImage1 = (ImageView) layout.findViewById(R.id.iv_start1);
		startImage2 = (ImageView) layout.findViewById(R.id.iv_start2);
		startImage3 = (ImageView) layout.findViewById(R.id.iv_start3);
		memoryMsgText = (TextView) layout.findViewById(R.id.tv_memory_msg);
		memoryNumberText = (TextView) layout
				.findViewById(R.id.tv_memory_number);
		memoryPercentText = (TextView) layout
				.findViewById(R.id.tv_memory_percent);
		startButtonLayout = (RelativeLayout) layout
				.findViewById(R.id.rel_btn_start);
		scanningImage = (RotationImageView) layout
				.findViewById(R.id.iv_scanning_bg2);
		memorySizeText = (TextView) layout.findViewById(R.id.tv_memory_size);
		memoryUnitText = (TextView) layout.findViewById(R.id.tv_memory_unit);
		resultUpText = (TextView) layout.findViewById(R.id.tv_result_up);
		resultCleanText = (TextView) layout.findViewById(R.id.tv_result_clean);
		openStoreLayout = (RelativeLayout) layout.findViewById(R.id.rel_btn_open_store);
		memoryUtils = new MemoryUtils(getActivity());

		// Both animations shrink to half size around the view's center over 500 ms; only
		// scaleAnimation gets a listener to act when it ends.
		shrinkAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		shrinkAnimation.setDuration(500);
		scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setAnimationListener(new AccelerateAnimationListener(this));
		startButtonLayout.setOnClickListener(new AccelerateClickListener(this));
		openStoreLayout.setOnClickListener(new AccelerateCleanClickListener(this));

		LogUtil.DebugLog(tag, "onCreateView()--->>");
		return layout;
	}

	public void setListener(Refreshable listener) {
		this.listener = listener;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Any pending wait for the store install is dropped whenever visibility changes.
		waitingInstall = false;
		if(!hidden){
			initData2();
		}else {
			// Hiding discards the carried-over gain, so the next show reads live memory usage.
			savedPercent = -1;
			scanningImage.stopAnimation();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.DebugLog(tag, "onStart");
		// 只注册一次,在onDestroy中注销
		if (packageReceiver == null) {
			packageReceiver = new PackageChangeReceiver();
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
			localIntentFilter.addDataScheme("package");
			getActivity().registerReceiver(packageReceiver, localIntentFilter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.DebugLog(tag, "onStop");
		// Handler messages are removed here with a null token, which drops every queued callback
		// and message, not only the two runnables.
		stopped = true;
		waitingInstall = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	final class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent
					.getAction()))
					|| ("android.intent.action.PACKAGE_REPLACED"
							.equalsIgnoreCase(intent.getAction()))) {
				String packageInfo = intent.getDataString();
				if (!TextUtils.isEmpty(packageInfo)) {
					// The data string has the form "package:name"; the part after the colon is the
					// package name, and a string with no colon is used whole.
					String[] packageNames = packageInfo.split(":");
					String packageName = packageNames.length > 1 ? packageNames[1]
							: packageNames[0];

					// Install events for the store package are acted on only while waitingInstall
					// is true, which onStop and onHiddenChanged clear.
					if (waitingInstall) {
						if (packageName.equals("com.nortator.tvos.appstore")) {
							dismissLoading();
							QuietInstallHelper
									.launchApp(getActivity(), "com.nortator.tvos.appstore");
						}
					}
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LogUtil.DebugLog(tag, "UserVisible");
			userVisible = true;
			// The visibility hint can arrive before onCreateView, so initData2 runs only once the
			// views exist.
			if(viewCreated){
				initData2();
			}
		} else {
			LogUtil.DebugLog(tag, "UserHint");
			userVisible = false;
			// Leaving the page drops the carried-over gain and removes any pending scan or check
			// callbacks from the handler.
			savedPercent = -1;
			if(viewCreated && scanningImage!=null){
				scanningImage.stopAnimation();
				LogUtil.DebugLog(tag, "stop animation");
			}
			if (handler!=null) {
				handler.removeCallbacks(scanRunnable);
				handler.removeCallbacks(checkRunnable);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.DebugLog(tag, "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.DebugLog(tag, "onResume");
		StatisticsUtil.onPageStart(tag);
		// Every resume rebuilds the start screen, so a result layout left showing does not survive
		// a pause.
		initData2();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.DebugLog(tag, "onPause");
		StatisticsUtil.onPageEnd(tag);
		// Pausing resets the carried-over gain, so the onResume that follows reads live memory
		// usage.
		savedPercent = -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.DebugLog(tag, "onDestory");
		if (handler!=null) {
			handler.removeCallbacks(scanRunnable);
			handler.removeCallbacks(checkRunnable);
		}
		if (packageReceiver != null) {
			// Unregistering can throw if the receiver is not registered; the exception is ignored
			// and packageReceiver then stays non-null.
			try {
				getActivity().unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {
			}
		}
	}
}
