/*
 * Runs a download speed test and turns its result into ratings for five kinds of use. When the
 * activity is created and a network is present, startSpeedTest hands a download job to an executor
 * while a countdown timer and a line animation run. ReadFile reports back through downFaile and
 * downSuccess, and downSuccess keeps starting new download rounds until testFinished is set, as
 * downFaile, onDestroy and the no-network path do. showSpeedResult saves a speed to shared
 * preferences and colours the result labels by speed band. openOrDownloadStore opens the store app
 * or downloads it, and a package receiver opens the store after install while storeInstallPending
 * is set.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.download.DownloadStats;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.ReadFile;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.VisualizerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络测速
 */
public class NetworkSpeedFragment extends Fragment implements ReadFile.IDownLoadFile  {	
	private String tag = NetworkSpeedFragment.class.getSimpleName();
	DownloadStats downloader = null;
	ReadFile readFile = null;

	/**
	 * Handler message codes 10001, 10002 and 10003; the other two are derived from msgSpeedUpdate
	 * so the three stay consecutive.
	 */
	private final int msgSpeedUpdate = 10001;
	private final int msgTestDone = msgSpeedUpdate + 1;
	private final int msgTestTimeout = msgSpeedUpdate + 2;
	
	TextView speedSizeText = null;
	TextView speedSizeUnitText = null;
	TextView speedTimeText = null;
	VisualizerView speedLineView = null;
	RelativeLayout speedTestLayout = null;
	LinearLayout speedResultLayout = null;
	TextView avgSpeedText = null;
	TextView avgUnitText = null;
	private TextView avgCountText = null;
	/**
	 * 推荐应用结果 文字布局
	 */
	LinearLayout resultLayout = null;
	RelativeLayout checkLayout = null;
	private Button startButton = null;
	private Button openStoreButton = null;
	/**
	 * 存储测速值
	 */
	List<Float> speedSamples = new ArrayList<Float>();
	/**
	 * 速度总值 求平均
	 */
	float totalSpeed = 0f;
	/**
	 * 最大速度
	 */
	float maxSpeed = 0f;
	/**
	 * 当前速度
	 */
	float currentSpeed = 0f;
	TextView videoResultText;
	TextView appResultText;
	TextView chatResultText;
	TextView musicResultText;
	TextView newsResultText;
	
	/**
	 * Set true on download failure, when no network is found at start, and in onDestroy;
	 * downSuccess reads it to decide whether to start another download round.
	 */
	boolean testFinished = false;
	
	private long testStartTime = 0;
	private long lastUpdateTime = 0;
	
	private PackageAddedReceiver packageReceiver;
	
	Handler handler = new NetworkSpeedUpdateHandler(this);
	
	HashMap<String, String> statsParams;
	
	/**
	 * 计时
	 */
	CountDownTimer timeoutTimer = new NetworkSpeedTimer(this);
	
	/**
	 * Each round gets a fresh DownloadStats, and the download job goes to the executor from
	 * Tools.getSingleExecutorService instead of running on the calling thread.
	 */
	private void startSpeedTest() {
		downloader = new DownloadStats();
		Tools.getSingleExecutorService().execute(new NetworkSpeedDownloadRunnable(this));
	}
	
	View.OnClickListener startClickListener = new NetworkSpeedUpClickListener(this);
		
	View.OnClickListener openStoreClickListener = new NetworkSpeedLiveClickListener(this);
	
	/**
	 * Gate for PackageAddedReceiver: a newly installed store package opens the store only while
	 * this is true.
	 */
	protected boolean storeInstallPending = false;
	final class PackageAddedReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction()) 
					|| "android.intent.action.PACKAGE_REPLACED".equalsIgnoreCase(intent.getAction())) {
				// Package broadcasts carry data such as "package:com.example.app". Splitting on
				// ':' gives the name as the second element, and a string without a colon is used
				// whole.
				String pkg = intent.getDataString();
				if (!TextUtils.isEmpty(pkg)) {
					String[] arr = pkg.split(":");
					pkg = arr.length > 1 ? arr[1] : arr[0];
					if (storeInstallPending && pkg.equals("com.nortator.tvos.appstore")) {
						openAppStore();
					}
				}
			}
		}
	}
	
	View.OnClickListener retestClickListener = new NetworkSpeedRetestClickListener(this);

	CustomDialogLoading loadingDialog;
	
	final void dismissLoading() {
		// Skips the dialog when the fragment has no activity or its activity is finishing, so the
		// dialog is not touched while its window is going away.
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	final void openAppStore() {
		// Records the event and closes any download dialog before opening the store. If the store
		// is installed, a specific category screen is started with extras; otherwise the code
		// falls through to launchApp.
		StatisticsUtil.onEvent(getActivity(), "U_open_store", statsParams);
		dismissLoading();
		boolean isInstalled = QuietInstallHelper.isPackageInstalled(getActivity(), "com.nortator.tvos.appstore");
		if (isInstalled) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("catgName", "影音");
				bundle.putString("subCatgName", "电视直播");
				bundle.putInt("subCatgId", 254);
				bundle.putString("from", "zhushou");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				intent.setComponent(new ComponentName("com.nortator.tvos.appstore",
						"com.nortator.tvos.appstore.appmodule.category.AppCategoryActivity"));
				this.getActivity().startActivity(intent);
				return;
			} catch (Exception e) {
			}
		}
		// Reached when the store is not installed or when starting the category screen threw; the
		// exception is swallowed and launchApp is the fallback.
		QuietInstallHelper.launchApp(getActivity(), "com.nortator.tvos.appstore");	
	}
	
	/**
	 * 格式化
	 */
	public static String formatSpeed(float speed) {
		// Builds a new DecimalFormat on each call with the default locale pattern, so grouping and
		// decimal symbols follow the locale. Exactly two fraction digits are kept with the default
		// half-even rounding: 5 gives "5.00" and 3.14159 gives "3.14".
		DecimalFormat mDecimalFormat = new DecimalFormat();
		mDecimalFormat.setMaximumFractionDigits(2);
		mDecimalFormat.setMinimumFractionDigits(2);
		return mDecimalFormat.format(speed);
	}
	
	/**
	 * 保存测速结果，并按速度显示各类应用的体验
	 */
	static void showSpeedResult(NetworkSpeedFragment fragment, float speed) {
		// The speed is written with commit, which is synchronous, before the labels change; this
		// write is skipped when the fragment has no activity.
		if (fragment.getActivity() != null) {
			SharedPreferences.Editor editor = fragment.getActivity()
					.getSharedPreferences("testspeed_data", Context.MODE_PRIVATE).edit();
			editor.putFloat("speed_data", speed);
			editor.commit();
		}
		// Bands are checked from the lowest upward with strict less-than. For example, 700 fails
		// the checks against 256 and 512 but passes the check against 1024, so video shows
		// high_definition and the other four show fluent, all in colour #37ffef. Exactly 1024
		// falls into the final branch.
		if (speed < 256f) {
			fragment.videoResultText.setText(fragment.getString(R.string.fluent));
			fragment.videoResultText.setTextColor(Color.parseColor("#ffb10a"));
			fragment.appResultText.setText(fragment.getString(R.string.very_card));
			fragment.appResultText.setTextColor(Color.parseColor("#ffb10a"));
			fragment.chatResultText.setText(fragment.getString(R.string.very_card));
			fragment.chatResultText.setTextColor(Color.parseColor("#ffb10a"));
			fragment.musicResultText.setText(fragment.getString(R.string.very_card));
			fragment.musicResultText.setTextColor(Color.parseColor("#ffb10a"));
			fragment.newsResultText.setText(fragment.getString(R.string.fluent));
			fragment.newsResultText.setTextColor(Color.parseColor("#ffb10a"));
		} else if (speed < 512f) {
			fragment.videoResultText.setText(fragment.getString(R.string.standard_definition));
			fragment.videoResultText.setTextColor(Color.parseColor("#ffb10a"));
			fragment.appResultText.setText(fragment.getString(R.string.fluent));
			fragment.appResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.chatResultText.setText(fragment.getString(R.string.fluent));
			fragment.chatResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.musicResultText.setText(fragment.getString(R.string.fluent));
			fragment.musicResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.newsResultText.setText(fragment.getString(R.string.fluent));
			fragment.newsResultText.setTextColor(Color.parseColor("#37ffef"));
		} else if (speed < 1024f) {
			fragment.videoResultText.setText(fragment.getString(R.string.high_definition));
			fragment.videoResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.appResultText.setText(fragment.getString(R.string.fluent));
			fragment.appResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.chatResultText.setText(fragment.getString(R.string.fluent));
			fragment.chatResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.musicResultText.setText(fragment.getString(R.string.fluent));
			fragment.musicResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.newsResultText.setText(fragment.getString(R.string.fluent));
			fragment.newsResultText.setTextColor(Color.parseColor("#37ffef"));
		} else {
			fragment.videoResultText.setText(fragment.getString(R.string.super_definition));
			fragment.videoResultText.setTextColor(Color.parseColor("#9cff1f"));
			fragment.appResultText.setText(fragment.getString(R.string.fluent));
			fragment.appResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.chatResultText.setText(fragment.getString(R.string.fluent));
			fragment.chatResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.musicResultText.setText(fragment.getString(R.string.fluent));
			fragment.musicResultText.setTextColor(Color.parseColor("#37ffef"));
			fragment.newsResultText.setText(fragment.getString(R.string.fluent));
			fragment.newsResultText.setTextColor(Color.parseColor("#37ffef"));
		}
	}
	
	/**
	 * 已安装新版应用商店则直接打开，否则下载
	 */
	static void openOrDownloadStore(NetworkSpeedFragment fragment) {
		// A store that is installed but has a version code below 5001 is treated like a missing
		// one and goes to the download path.
		if (QuietInstallHelper.isPackageInstalled(fragment.getActivity(), "com.nortator.tvos.appstore")
				&& Tools.getVersionCode(fragment.getActivity(), "com.nortator.tvos.appstore") >= 5001) {
			fragment.openAppStore();
		} else if (WifiUtils.isNetworkAvailable(fragment.getActivity())) {
			try {
				StatisticsUtil.onEvent(fragment.getActivity(), "U_download_store", fragment.statsParams);
				// The dialog gets a callback object tied to this fragment. Any exception while
				// building or showing the dialog is printed and swallowed, so the user sees
				// nothing.
				fragment.loadingDialog = new CustomDialogLoading(fragment.getActivity(),
						new NetworkSpeedDownloadCallback(fragment), R.style.custom_dialog);
				fragment.loadingDialog.setDownUrl("http://downloads.example/store/market_apk.apk");
				// Not cancelable, so the dialog cannot be dismissed with back while the download
				// runs; dismissLoading closes it.
				fragment.loadingDialog.setCancelable(false);
				fragment.loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(fragment.getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the root's layout params are not applied from a parent.
		View view = inflater.inflate(R.layout.fragment_network_testspeed, null);
		speedTestLayout = (RelativeLayout)view.findViewById(R.id.rel_network_speed);
		speedResultLayout = (LinearLayout)view.findViewById(R.id.lin_testspeed_result);
		resultLayout = (LinearLayout)speedResultLayout.findViewById(R.id.lin_result);
		checkLayout = (RelativeLayout)speedResultLayout.findViewById(R.id.rel_check);
		// Starts in test mode: the test layout is visible, and the result layout and both of its
		// inner sections are hidden.
		speedTestLayout.setVisibility(View.VISIBLE);
		speedResultLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);
		
		speedLineView = (VisualizerView)view.findViewById(R.id.speed_lineview);
		speedSizeText = (TextView)view.findViewById(R.id.tv_network_speed_size);
		speedSizeUnitText = (TextView)view.findViewById(R.id.tv_network_speed_size_iu);
		startButton = (Button)view.findViewById(R.id.btn_start_networkupdate);
		openStoreButton = (Button) view.findViewById(R.id.btn_open_store);
		speedTimeText = (TextView)view.findViewById(R.id.tv_speed_time);
		startButton.setOnClickListener(startClickListener);
		openStoreButton.setOnClickListener(openStoreClickListener);
		// The store button is shown only when Constants.storeFlag is set.
		if (!Constants.storeFlag) {
			openStoreButton.setVisibility(View.GONE);
		}
		// Registers this fragment as the ReadFile callback, so download results arrive in
		// downFaile and downSuccess.
		readFile = new ReadFile();
		readFile.setIDownLoadFile(this);
		avgSpeedText = (TextView)view.findViewById(R.id.tv_avgspeed);
		avgUnitText = (TextView)view.findViewById(R.id.tv_unit);
		avgCountText = (TextView)view.findViewById(R.id.tv_countavg);
		videoResultText = (TextView)view.findViewById(R.id.tv_video_result);
		appResultText = (TextView)view.findViewById(R.id.tv_app_result);
		chatResultText = (TextView)view.findViewById(R.id.tv_chat_result);
		musicResultText = (TextView)view.findViewById(R.id.tv_music_result);
		newsResultText = (TextView)view.findViewById(R.id.tv_news_result);
		// Built here, so statsParams is null until the view exists. openAppStore and
		// openOrDownloadStore pass it to StatisticsUtil.
		statsParams = new HashMap<String,String>();
		statsParams.put("from", this.getClass().getName());
		return view;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// The null check keeps repeated onStart calls from registering a second receiver; the
		// receiver is released only in onDestroy.
		if (packageReceiver == null) {
			packageReceiver = new PackageAddedReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			getActivity().registerReceiver(packageReceiver, filter);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The test starts only with a network. Without one, testFinished is set at once so that a
		// later downSuccess cannot start a round. The animation starts in both cases.
		if (WifiUtils.isNetworkAvailable(getActivity())) {
			startSpeedTest();
	    	timeoutTimer.start();
	    	testStartTime = System.currentTimeMillis();
		} else {
			testFinished = true;
		}
		if (speedLineView != null) {
			speedLineView.startAnimation();
		}
	}
	
	/**
	 * 控制Fragment的show和hide
	 */
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Starts the line animation when the page becomes visible and stops it when the page is
		// hidden.
		if (isVisibleToUser) {
			speedLineView.startAnimation();
		} else {
			speedLineView.stopAnimation();
		}
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		System.out.println(tag+"  --- onDestroyView()--->>");
	}

	@Override
	public void downFaile() {
		// A failed round ends the whole test: the flag blocks restarts, the timer stops, and the
		// running totals go back to zero. Failure is only logged here; no result layout is shown.
		testFinished = true;
		timeoutTimer.cancel();
		totalSpeed = 0f;
		currentSpeed = 0f;
		if (speedLineView != null) {
			speedLineView.stopAnimation();
		}
		LogUtil.DebugLog(tag, " Test Speed is Faile ");
	}

	@Override
	public void downSuccess() {
		// After each completed download the byte count is reset. While the test is still running,
		// totals are cleared and another round is started, so downloads repeat until testFinished
		// is set.
		downloader.downloadedLength = 0;
		if (!testFinished) {
			LogUtil.DebugLog("speed", "restart download");
			totalSpeed = 0f;
			currentSpeed = 0f;
			startSpeedTest();
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		System.out.println(tag+"  --- onDestroy()--->>");
		// Setting testFinished before the timer is cancelled means a download that completes later
		// will not start another round.
		testFinished = true;
		timeoutTimer.cancel();
		if (packageReceiver != null) {
			// Unregister errors are swallowed; packageReceiver is cleared only when unregistering
			// succeeds.
			try {
				getActivity().unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {
			}
		}
	}

}
