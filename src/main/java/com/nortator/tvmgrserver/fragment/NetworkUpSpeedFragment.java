/*
 * Drives an animated network-optimisation screen and offers the same store shortcut as the speed
 * screen. Each onStart clears the stopped flag, restarts the CustomNetworkView animation when the
 * main layout is showing, registers a package receiver once, and starts a new thread running
 * NetworkUpCleanRunnable. The view reports back through CleanStop, which posts cleanRunnable to
 * the fragment's handler unless stopped is set; onStop and onDestroy remove any pending post.
 * openOrDownloadStore either opens a store with version code 5001 or higher or shows a download
 * dialog. The receiver opens the store after install while waitingForStore is set.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.CustomNetworkView;
import com.nortator.tvmgrserver.views.CustomTextView;

import java.util.HashMap;

/**
 * 网络优化 上传速度
 */
public class NetworkUpSpeedFragment extends Fragment implements CustomNetworkView.CallBackInterface{
	private String tag = NetworkUpSpeedFragment.class.getSimpleName();
	private CustomNetworkView networkView = null;
	/**
	 * 主布局
	 */
	RelativeLayout mainLayout = null;
	/**
	 * 清理结果布局
	 */
	RelativeLayout resultLayout = null;
	LinearLayout resultLinesLayout = null;
	TextView resultCountText = null;
	ImageView resultIcon = null;
	MemoryUtils memoryUtils;
	int upRound = 0;
	int retryCount = 0;
	
	HashMap<String,String> statsParams;
	
	/**
	 * True between onStop and the next onStart; CleanStop checks it so no result runnable is
	 * posted while the fragment is stopped.
	 */
	private boolean stopped = false;
	
	CustomDialogLoading loadingDialog = null;
	/**
	 * Gate for UpPackageAddedReceiver; onStop clears it, so an install that completes after
	 * leaving the screen does not open the store.
	 */
	boolean waitingForStore = false;
	
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the fragment; posts from CleanStop run on that thread.
	 */
	private Handler handler = new Handler();
	
	Runnable cleanRunnable = new NetworkUpResultRunnable(this);
	
	CustomTextView upResultText = null;
	CustomTextView cleanResultText = null;
	
	private Button cleanButton = null;
	private Button stopButton = null;
	
	View.OnClickListener startClickListener = new NetworkUpSpeedTestClickListener(this);
	
	final void dismissLoading() {
		// Does nothing when the fragment is detached or its activity is finishing, so the dialog
		// is not touched after its window is going away.
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 打开应用商店
	 */
	final void openAppStore() {
		// Closes the download dialog and starts the store's category screen with fixed extras when
		// the store is installed. If the store is missing or the start throws, the code falls back
		// to launchApp.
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
		QuietInstallHelper.launchApp(getActivity(), "com.nortator.tvos.appstore");	
	}
	
	/**
	 * 已安装新版应用商店则直接打开，否则下载
	 */
	static void openOrDownloadStore(NetworkUpSpeedFragment fragment) {
		// An installed store with a version code below 5001 goes to the download path; with no
		// network, only a toast is shown.
		if (QuietInstallHelper.isPackageInstalled(fragment.getActivity(), "com.nortator.tvos.appstore")
				&& Tools.getVersionCode(fragment.getActivity(), "com.nortator.tvos.appstore") >= 5001) {
			fragment.openAppStore();
		} else if (WifiUtils.isNetworkAvailable(fragment.getActivity())) {
			try {
				StatisticsUtil.onEvent(fragment.getActivity(), "U_download_store", fragment.statsParams);
				fragment.loadingDialog = new CustomDialogLoading(fragment.getActivity(),
						new NetworkUpDownloadCallback(fragment), R.style.custom_dialog);
				fragment.loadingDialog.setDownUrl("http://downloads.example/store/market_apk.apk");
				// Not cancelable, so back cannot close the dialog during the download;
				// dismissLoading closes it.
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
	public void CleanStop() {
		// Callback from CustomNetworkView. Posting through the handler moves the result work onto
		// the handler's thread, and the stopped check drops callbacks that arrive after onStop.
		if (!stopped) {
			handler.post(cleanRunnable);
		}
	}
	
	Button startButton;
	Button openStoreButton;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_network_upspeed, null);
		networkView = (CustomNetworkView) view.findViewById(R.id.networkview_up_speed);
		networkView.setCallBackInterface(this);
		mainLayout = (RelativeLayout) view.findViewById(R.id.network_main1);
		resultLayout = (RelativeLayout) view.findViewById(R.id.rel_result);
		resultLinesLayout = (LinearLayout) view.findViewById(R.id.line_result);
		resultCountText = (TextView) view.findViewById(R.id.textview_result_count);
		resultIcon = (ImageView) view.findViewById(R.id.iv_result4);
		upResultText = (CustomTextView) view.findViewById(R.id.tv_result_up);
		cleanResultText = (CustomTextView) view.findViewById(R.id.tv_result_clean);
		openStoreButton = (Button) view.findViewById(R.id.btn_open_store);
		startButton = (Button) view.findViewById(R.id.btn_start_networktest);
		startButton.setOnClickListener(startClickListener);
		openStoreButton.setOnClickListener(new NetworkUpLiveClickListener(this));
		// Separate key listeners are attached to the start and store buttons.
		startButton.setOnKeyListener(new NetworkUpLeftKeyListener(this));
		openStoreButton.setOnKeyListener(new NetworkUpRightKeyListener(this));
		statsParams = new HashMap<String,String>();
		statsParams.put("from", this.getClass().getName());
		return view;
	}
	
	private UpPackageAddedReceiver packageReceiver;
	@Override
	public final void onStart() {
		super.onStart();
		// Reset here, so callbacks from the view are accepted again after the fragment returns
		// from the stopped state.
		stopped = false;
		if (mainLayout.getVisibility() == View.VISIBLE) {
			networkView.startAnimation();
		}
		// The null check keeps repeated onStart calls from registering a second receiver; the
		// receiver is released only in onDestroy.
		if (packageReceiver == null) {
			packageReceiver = new UpPackageAddedReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			getActivity().registerReceiver(packageReceiver, filter);
		}
		// A new worker thread is started on every onStart, not just the first.
		new Thread(new NetworkUpCleanRunnable(this)).start();
	}
	
	final class UpPackageAddedReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction()) 
					|| "android.intent.action.PACKAGE_REPLACED".equalsIgnoreCase(intent.getAction())) {
				String pkg = intent.getDataString();
				if (!TextUtils.isEmpty(pkg)) {
					String[] arr = pkg.split(":");
					// Data such as "package:com.example.app" splits on ':' into the name at index
					// 1; data without a colon is used whole.
					pkg = arr.length > 1 ? arr[1] : arr[0];
					if (waitingForStore && pkg.equals("com.nortator.tvos.appstore")) {
						openAppStore();
					}
				}
			}
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		stopped = true;
		waitingForStore = false;
		if (networkView != null) {
			networkView.stopAnimation();
			LogUtil.DebugLog(tag, "stop animation");
		}
		if (handler != null) {
			// Removes a cleanRunnable that is still queued, so result work does not run on a
			// stopped fragment.
			handler.removeCallbacks(cleanRunnable);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// MemoryUtils is created once and kept across later onActivityCreated calls. The main
		// layout is shown and the result layout hidden.
		if (memoryUtils == null) {
			memoryUtils = new MemoryUtils(getActivity());
		}
		mainLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 控制Fragment的show和hide
	 */
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only hiding is handled here; the animation restarts in onStart when the main layout is
		// visible.
		if (!isVisibleToUser) {
			if (networkView != null) {
				networkView.stopAnimation();
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(cleanRunnable);
		}
		// Unregister errors are swallowed; packageReceiver is cleared only when unregistering
		// succeeds.
		if (packageReceiver != null) {
			try {
				getActivity().unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {
			}
		}
	}


}
