/*
 * Measures network download speed and rates it. startTest checks connectivity, then creates a
 * DownloadStats and starts FileDownloadThread, SpeedMonitorThread and the SpeedTestTimer
 * countdown, each given this activity. showDefinition maps an average speed to a picture-quality
 * label and a bandwidth tier for the result layout. testFinished decides whether the Back key is
 * allowed. Without a network the check layout is shown instead and the test counts as finished at
 * once.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.download.DownloadStats;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.LetvDashBoardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络测速
 * 
 */
public class LetvSpeedTestActivity extends Activity {
	/**
	 * Page name reported to StatisticsUtil when the page starts and ends.
	 */
	static final String pageName = LetvSpeedTestActivity.class.getSimpleName();
	Context context;
	String type;
	// 界面UI
	TextView timeText, curSpeedText, avgSpeedText, unitText, definitionText,
			bandwidthText;
	LetvDashBoardView dashBoard;
	FrameLayout networkUpFrame = null;// 网络提速
	private FrameLayout reSpeedFrame = null;// 重新测速
	RelativeLayout testLayout = null;
	RelativeLayout resultLayout = null;
	RelativeLayout checkLayout = null;
	ImageView networkUpFocus = null;
	ImageView reSpeedFocus = null;
	FrameLayout confirmFrame = null;

	// 测试变量
	DownloadStats speedTester = null;
	private long startTime = 0;
	private long lastUpdateTime = 0;
	boolean testFinished = false;
	private int screenWidth = 0;
	float currentSpeed = 0, averageSpeed = 0, maxSpeed = 0;
	List<Float> speedSamples = new ArrayList<Float>();

	/**
	 * Field initializers run before onCreate, so handler and timer already exist when startTest is
	 * called.
	 */
	Handler handler = new SpeedTestHandler(this);

	/**
	 * Always exactly two fraction digits, rounded half-even; grouping and separators follow the
	 * default locale, e.g. 3.456 gives "3.46" and 1234.5 gives "1,234.50" in an English locale.
	 */
	public static String formatSpeed(float f) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		return df.format(f);
	}

	/** 根据平均速度显示清晰度和带宽 */
	static void showDefinition(LetvSpeedTestActivity activity, float speed) {
		// Thresholds are inclusive upper bounds checked in ascending order, so the first match
		// wins; e.g. 300 passes 128 and 256 but not 387, giving the gaoqing label and "3M", while
		// exactly 128 still gives "1M".
		if (speed <= 128.0F) {
			activity.definitionText.setText(R.string.definition_liuchang);
			activity.bandwidthText.setText("1M");
		} else if (speed <= 256.0F) {
			activity.definitionText.setText(R.string.definition_biaoqing);
			activity.bandwidthText.setText("2M");
		} else if (speed <= 387.0F) {
			activity.definitionText.setText(R.string.definition_gaoqing);
			activity.bandwidthText.setText("3M");
		} else if (speed <= 512.0F) {
			activity.definitionText.setText(R.string.definition_chaoqing);
			activity.bandwidthText.setText("4M");
		} else if (speed <= 1024.0F) {
			activity.definitionText.setText(R.string.definition_1080p);
			activity.bandwidthText.setText("8M");
		} else if (speed <= 1280.0F) {
			// From this tier upward, the five listed device models get the 4K label and every
			// other model gets 1080p; only the bandwidth text changes between the upper tiers.
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("10M");
		} else if (speed <= 1536.0F) {
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("12M");
		} else if (speed <= 2560.0F) {
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("20M");
		} else if (speed <= 6400.0F) {
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("50M");
		} else if (speed <= 12800.0F) {
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("100M");
		} else {
			// Any speed above 12800 lands here, as does NaN, because every comparison above is
			// false for it; the tier shown is "1000M".
			if (!TVMgrApplication.deviceModel.equals("Letv X50 Air")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-55")
					&& !TVMgrApplication.deviceModel.equals("Letv X3-50 UHD")
					&& !TVMgrApplication.deviceModel.equals("Letv Max3-65")
					&& !TVMgrApplication.deviceModel.equals("Letv Max4-70")) {
				activity.definitionText.setText(R.string.definition_1080p);
			} else {
				activity.definitionText.setText(R.string.definition_4k);
			}
			activity.bandwidthText.setText("1000M");
		}
	}

	/** 标记测试结束 */
	static boolean markTestFinished(LetvSpeedTestActivity activity) {
		// Setting testFinished releases the Back key in onKeyDown; the return value is always
		// true.
		activity.testFinished = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_speedtest);
		context = LetvSpeedTestActivity.this;
		type = getIntent().getStringExtra("type");
		if (type == null) {
			StatisticsUtil.onEvent(LetvSpeedTestActivity.this,
					"ClickSpeedTestShortcutIcon");
		} else {
			StatisticsUtil.onEvent(LetvSpeedTestActivity.this, type
					+ "OpenSpeedTestActivity");
		}
		// 测试界面UI初始化
		testLayout = (RelativeLayout) findViewById(R.id.rel_test);
		timeText = (TextView) findViewById(R.id.tv_time);
		curSpeedText = (TextView) findViewById(R.id.tv_curspeed);
		// 结果界面UI初始化
		resultLayout = (RelativeLayout) findViewById(R.id.rel_result);
		avgSpeedText = (TextView) findViewById(R.id.tv_avgspeed);
		unitText = (TextView) findViewById(R.id.tv_unit);
		definitionText = (TextView) findViewById(R.id.tv_definition);
		bandwidthText = (TextView) findViewById(R.id.tv_bandwidth);
		networkUpFrame = (FrameLayout) findViewById(R.id.fl_networkup);
		reSpeedFrame = (FrameLayout) findViewById(R.id.fl_respeed);
		networkUpFocus = (ImageView) findViewById(R.id.iv_focus_networkup);
		reSpeedFocus = (ImageView) findViewById(R.id.iv_focus_respeed);
		checkLayout = (RelativeLayout) findViewById(R.id.rel_check);
		confirmFrame = (FrameLayout) findViewById(R.id.fl_confirm);
		// 初始化仪表盘
		dashBoard = (LetvDashBoardView) findViewById(R.id.view_dashboard);
		// Dashboard scale marks; 128, 256, 512 and 1024 are also showDefinition thresholds.
		dashBoard.setCoord(0, 128, 256, 512, 1024, 5120, 10240);
		networkUpFrame.setOnFocusChangeListener(new FirstButtonFocusListener(
				this));
		reSpeedFrame.setOnFocusChangeListener(new SecondButtonFocusListener(
				this));
		networkUpFrame
				.setOnClickListener(new NetworkUpNavigateListener(this));
		reSpeedFrame.setOnClickListener(new BackButtonListener(this));
		confirmFrame.setOnClickListener(new CloseButtonListener(this));
		// 启动速度测试
		startTest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(pageName);
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(pageName);
		StatisticsUtil.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back press-down while testFinished is false is swallowed, with a please-wait
		// toast. Other keys, and Back after the test ends, go to the default handling, which
		// closes the activity on Back.
		boolean flag;
		// 测试进行中时拦截返回键
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK && !testFinished) {
			Toast.makeText(context, getString(R.string.testing_please_wait),
					Toast.LENGTH_SHORT).show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 启动测试 */
	final void startTest() {
		// Connectivity is checked once, at the start; the result decides between the test screen
		// and the check screen.
		if (WifiUtils.isNetworkAvailable(context)) {
			testLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			// 启动测试线程和计时器
			startThreads();
			// start() is called on the timer instance created with the activity; startTime is
			// taken after the threads and timer have been started.
			timer.start();
			startTime = System.currentTimeMillis();
		} else {
			testLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			// Marking the test finished lets Back close the no-network screen.
			testFinished = true;
		}
	}

	/** 启动测试线程 */
	final void startThreads() {
		// Each run creates a fresh DownloadStats, replacing any earlier instance before the two
		// threads start.
		speedTester = new DownloadStats();
		new FileDownloadThread(this).start();
		new SpeedMonitorThread(this).start();
	}

	/** 计时器 */
	CountDownTimer timer = new SpeedTestTimer(this);

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The width is refreshed only when focus is gained.
		if (hasFocus) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through a user action such as Home ends the activity rather than leaving it in
		// the background.
		finish();
	}
}
