/*
 * Runs the network speed-up screen. onCreate wires the views and starts the RocketProcessView
 * timer with this activity as its callback, and onStart launches NetworkUpCleanTask on a new
 * thread. When the timer calls timerStop, the rocket animations halt and the title shows either a
 * percentage gain or the best-state message. One second later NetworkUpHandler receives message
 * 10034 to continue the result display. The activity finishes itself in onStop, so it does not
 * survive being hidden.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.RocketProcessView;
import com.nortator.tvmgrserver.views.RocketView;

/**
 * 网络提速activity
 * 
 */
public class LetvNetworkUpActivity extends Activity implements
		RocketProcessView.TimerCallBackInterface {

	Context context = null;
	private RocketProcessView processView = null;// 计时器
	private TextView percentText;// 提速百分比
	private TextView definitionText;// 清晰度文字

	RelativeLayout listLayout = null;
	RelativeLayout resultLayout = null;
	private RocketView rocketView;// 火箭上升的动画

	private ImageView rocketImage = null;// 火箭图片
	ImageView listRocketImage = null;// 火箭动画
	ImageView focusImage1, focusImage2;// 焦点图片

	private ImageView cloudBack = null;// 背景白云
	private Button okButton = null;// 确定按钮
	private Button againButton = null;// 重试按钮
	private AnimationDrawable rocketAnimation;// 火箭动画
	private TextView titleText;// 标题文字

	String type;
	MemoryUtils memoryUtils;
	
	/**
	 * Static, so every instance overwrites the same values in onCreate; they hold the default
	 * display size in pixels.
	 */
	public static int screenWidth;// 屏幕宽
	public static int screenHeight;// 屏幕高

	/**
	 * Page name reported to StatisticsUtil when the page starts and ends.
	 */
	private static final String pageName = LetvNetworkUpActivity.class
			.getSimpleName();

	/** 火箭放大动画 */
	static void startRocketScaleAnimation(LetvNetworkUpActivity activity) {
		// Any running animation on the rocket is cleared first so the scale animation replaces it;
		// the image is switched to rocket_3 before starting, and RocketScaleListener receives the
		// animation callbacks.
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.rocket_scale);
		activity.listRocketImage.clearAnimation();
		animation.setAnimationListener(new RocketScaleListener(activity));
		activity.listRocketImage.setImageResource(R.drawable.rocket_3);
		activity.listRocketImage.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_network_up);
		memoryUtils = new MemoryUtils(LetvNetworkUpActivity.this);
		context = LetvNetworkUpActivity.this;
		type = getIntent().getStringExtra("type");
		// Without a "type" extra the launch is logged as a shortcut-icon click; otherwise the
		// extra prefixes the event name, e.g. "Home" gives "HomeOpenNetworkUpActivity".
		if (type == null) {
			StatisticsUtil.onEvent(LetvNetworkUpActivity.this,
					"ClickNetworkUpShortcutIcon");
		} else {
			StatisticsUtil.onEvent(LetvNetworkUpActivity.this, type
					+ "OpenNetworkUpActivity");
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）

		cloudBack = (ImageView) findViewById(R.id.iv_cloud_back);
		cloudBack.setVisibility(View.GONE);
		processView = (RocketProcessView) findViewById(R.id.rocket_process_view);
		rocketView = (RocketView) findViewById(R.id.rocket_view);

		listRocketImage = (ImageView) findViewById(R.id.img_listanim_rocket);
		rocketImage = (ImageView) findViewById(R.id.img_rocket);
		listLayout = (RelativeLayout) findViewById(R.id.rel_center_laylist);
		resultLayout = (RelativeLayout) findViewById(R.id.rel_center_layresult);
		percentText = (TextView) findViewById(R.id.textview_network_center_percent);
		definitionText = (TextView) findViewById(R.id.textview_network_center_definition);
		titleText = (TextView) findViewById(R.id.textview_network_center_title);
		okButton = (Button) findViewById(R.id.btn_network_ok);
		againButton = (Button) findViewById(R.id.btn_network_Again);
		focusImage1 = (ImageView) findViewById(R.id.iv_focus1);
		focusImage2 = (ImageView) findViewById(R.id.iv_focus2);

		// Starts in the progress state, with the result layout hidden.
		listLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);

		// setTimerStop registers this activity, so RocketProcessView can later call timerStop().
		processView.setStart();
		processView.setTimerStop(this);

		okButton.setOnFocusChangeListener(new LogoFocusListener(this));
		okButton.setOnClickListener(new ConfirmClickListener(this));
		againButton.setOnFocusChangeListener(new ButtonFocusListener(this));
		againButton.setOnClickListener(new NetworkUpRetestListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rocketView.closeAnim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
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
		// The OK button takes focus on every resume, so the remote's centre key acts on it.
		okButton.setFocusable(true);
		okButton.setFocusableInTouchMode(true);
		okButton.requestFocus();
		StatisticsUtil.onPageStart(pageName);
		StatisticsUtil.onResume(this);
	}

	@Override
	protected void onStart() {
		// The speed-up task runs off the UI thread; because onStop finishes the activity, onStart
		// runs once per instance.
		super.onStart();

		// 后台执行提速任务
		new Thread(new NetworkUpCleanTask(this)).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen destroys it, and onDestroy then stops the RocketView animation.
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, and restarts the rocket_run frame animation;
		// timerStop casts this same drawable to AnimationDrawable, so this image must already be
		// set when the timer ends.
		listRocketImage.setImageResource(R.drawable.rocket_run);
		AnimationDrawable ad = (AnimationDrawable) listRocketImage
				.getDrawable();
		ad.start();
	}

	@Override
	public void timerStop() {
		processView.setStop();
		rocketView.stopAnimation();
		cloudBack.setVisibility(View.VISIBLE);
		rocketAnimation = (AnimationDrawable) listRocketImage.getDrawable();
		rocketAnimation.stop();

		// count is the plain difference peakSpeed minus baseSpeed, clamped at 0; e.g. peak 80 and
		// base 50 show "30%". Both fields start at 0, so unless they are changed the best-state
		// title shows and the percentage is hidden.
		int count = 0;
		if (peakSpeed - baseSpeed > 0) {
			count = peakSpeed - baseSpeed;
		}
		if (count > 0) {
			titleText.setText(getString(R.string.speed_up));
			percentText.setText(count + "%");
			percentText.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(getString(R.string.network_is_best_state));
			percentText.setVisibility(View.GONE);
		}
		// NetworkUpHandler receives message 10034 one second after the result title is set.
		handler.sendEmptyMessageDelayed(10034, 1000);
	}

	int peakSpeed = 0;
	int baseSpeed = 0;

	private boolean active = true;
	public Handler handler = new NetworkUpHandler(this);
	private int progress = 0;

}
