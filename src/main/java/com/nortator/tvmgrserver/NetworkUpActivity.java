/*
 * Shows a timed screen that samples a value from MemoryUtils, animates an earth image while that
 * value is above its first sample, and then reports the increase as a percentage. onStart launches
 * a thread that stores the first sample in baseValue, then every 100 ms stores a new one in
 * progress and posts MSG_PROGRESS. The handler scrolls the image and reposts itself while active
 * is set. When the TimerView reports its finish through onFinish, the panels swap, the percentage
 * is shown and the closing animations are queued. onStop clears active, interrupts the thread and
 * drops pending progress messages.
 */
package com.nortator.tvmgrserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.clean.utils.MemoryUtils;
import com.nortator.tvmgrserver.view.TimerView;
import com.nortator.tvmgrserver.view.TimerView.OnFinishListener;
import com.umeng.analytics.MobclickAgent;

public class NetworkUpActivity extends Activity implements OnFinishListener{
	/*****变量*/
	public final static int MSG_PROGRESS = 10031;
	private final static int MSG_FINISH = 10032;
	private final static int MSG_START = 10033;
	MemoryUtils memoryUtils ;
	Context context = null;
	private RelativeLayout rootLayout = null;
	private TimerView timerView = null;
	private RelativeLayout centerLayout = null;
	private RelativeLayout overLayout = null;
	ImageView earthImage = null;
	private TextView percentText ;
	private TextView definitionText ;
	ImageView overYuanImage = null;
	ImageView overYuanImage2 = null;
	private Button okButton = null ;
	private Button againButton = null ;
	int progress = 0;
	/**
	 * First sample taken when the sampling thread starts; progress is compared with it and
	 * reported relative to it.
	 */
	int baseValue = 0;
	/**
	 * Written on the main thread in onStart and onStop, and read by the sampling thread and the
	 * handler to decide whether to continue.
	 */
	boolean active = true;
	/**
	 * Half the earth image's width, known only once layout has run; it is set in
	 * onWindowFocusChanged.
	 */
	int earthCenterX = 0;
	private Thread speedThread = null;
	/**
	 * While active, MSG_PROGRESS reposts itself every 5 ms, so a single send starts an ongoing
	 * loop. A further send replaces the pending repost rather than starting a second loop.
	 */
	@SuppressLint("HandlerLeak") public Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_PROGRESS:
				// The image moves only while the latest sample exceeds the first one.
				if(progress>baseValue){
					earthImage.scrollBy(5, 0);
					// Wraps the scroll: with earthCenterX = 200, reaching scrollX 835 gives 835 +
					// 200 - 100 = 935, which is at least 934, so the image is scrolled back by 924
					// to scrollX -89.
					if(earthImage.getScrollX()+earthCenterX-100>=(1024-90)){
						earthImage.scrollBy(0-(1024-100), 0);
					}
				}
				if(active){
				handler.removeMessages(MSG_PROGRESS);
				handler.sendEmptyMessageDelayed(MSG_PROGRESS,5);
				}else{
					handler.removeMessages(MSG_PROGRESS);
				}
				break;
			case MSG_FINISH:
				//结束动画
				Animation overAnimation = AnimationUtils.loadAnimation(context, R.anim.network_over);
				overAnimation.setFillAfter(true);
				overYuanImage.startAnimation(overAnimation);
				overAnimation.setAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0) {
						Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha);
						alphaAnimation.setFillAfter(false);
						overYuanImage2.startAnimation(alphaAnimation);
						alphaAnimation.setAnimationListener(new AnimationListener(){
							@Override
							public void onAnimationEnd(Animation arg0) {
								overYuanImage2.setVisibility(View.INVISIBLE);
							}
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							@Override
							public void onAnimationStart(Animation arg0) {
								overYuanImage2.setVisibility(View.VISIBLE);
							}
						});
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					@Override
					public void onAnimationStart(Animation arg0) {
						overYuanImage.setVisibility(View.VISIBLE);
					}
				});
				break;
			case MSG_START:
				//入场动画
				final Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.network_in);
				inAnimation.setFillAfter(true);
				overYuanImage.startAnimation(inAnimation);
				break;
			}
		  }
	};
	
	/*****实现*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_up);
		memoryUtils = new MemoryUtils(this);
	
		context = NetworkUpActivity.this;
		rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
		timerView = (TimerView)findViewById(R.id.timer_view);
		earthImage = (ImageView)findViewById(R.id.imageview_earth);
		overYuanImage = (ImageView)findViewById(R.id.img_network_over_yuan);
		overYuanImage2 = (ImageView)findViewById(R.id.img_network_over_yuan2);
		centerLayout = (RelativeLayout)findViewById(R.id.rel_center);
		overLayout = (RelativeLayout)findViewById(R.id.rel_center_over);
		percentText = (TextView)findViewById(R.id.textview_network_center_percent);
		definitionText = (TextView)findViewById(R.id.textview_network_center_definition);
		okButton = (Button)findViewById(R.id.btn_network_ok);
		againButton = (Button)findViewById(R.id.btn_network_Again);
		centerLayout.setVisibility(View.VISIBLE);
		overLayout.setVisibility(View.GONE);
		// The timer reports its end through onFinish in this class.
		timerView.start();
		timerView.setOnFinishListener(this);
		
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//友盟事件
				MobclickAgent.onEvent(context, "NetworkUp_OK");
				exitWithAnimation();
			}	
		});
		againButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//友盟事件
				MobclickAgent.onEvent(context, "NetworkUp_Again");
				// Starts a new speed test screen with the same page transition and finishes this
				// one.
				Intent i = new Intent(context, NetworkTestActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.page_in, R.anim.page_out);
				finish();
			}});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Width is read here because views have been measured by the time the window gains focus;
		// in onCreate getWidth would still return 0.
		if(hasFocus){
			earthCenterX = earthImage.getWidth()/2;
			handler.sendEmptyMessage(MSG_START);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		active = true;
		startSpeedTest();
	}
	
	/**
	 * Creates a new thread on each call; onStop clears active and interrupts the previous one,
	 * which ends its loop.
	 */
	public void startSpeedTest(){
		//进行网速测试
		speedThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// baseValue is sampled once per thread start, so returning to the screen
					// resets the reference point.
					baseValue = (int)memoryUtils.getNetwork_up_down();
					while(active){
						progress = (int)memoryUtils.getNetwork_up_down();
						handler.sendEmptyMessage(MSG_PROGRESS);//进度改变，更新图片
						// onStop's interrupt wakes this sleep with InterruptedException, which
						// ends the thread even before it rechecks active.
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		});
		speedThread.start();
	}
	/*****生命周期*/
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume moves focus to the OK button.
		okButton.setFocusable(true);
		okButton.setFocusableInTouchMode(true);
		okButton.requestFocus();
		/*友盟页面统计*/
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("NetworkUpActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		/*友盟页面统计*/
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("NetworkUpActivity");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing active stops both loops: the sampling thread on its next check, and the handler
		// on its next MSG_PROGRESS, which it then does not repost.
		active = false;
		if(speedThread != null){
			speedThread.interrupt();
		}
		handler.removeMessages(MSG_PROGRESS);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if(keyCode== KeyEvent.KEYCODE_BACK){
			exitWithAnimation();
			b = true;
		} else{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	final void exitWithAnimation(){
		Animation pageOutAnimation = AnimationUtils.loadAnimation(this, R.anim.page_out);
    	rootLayout.startAnimation(pageOutAnimation);
    	pageOutAnimation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationStart(Animation arg0) {
			}
    	});
	}

	@Override
	public void onFinish() {
		// Stops the timer and swaps the running panel for the result panel.
		timerView.stop();
		centerLayout.setVisibility(View.GONE);
		overLayout.setVisibility(View.VISIBLE);
		// The percentage is progress - baseValue, floored at 0; baseValue 40 with progress 55
		// shows 15%, while progress 30 shows 0%.
		int p = progress-baseValue;
		if(p>0){
			percentText.setText(new StringBuilder().append(progress-baseValue).append("%").toString());
		} else{
			percentText.setText(new StringBuilder().append(0).append("%").toString());
		}	
		// MSG_PROGRESS is queued again after 100 ms and the finishing animation after 500 ms, so
		// the result panel is already visible when that animation starts.
		handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
		handler.sendEmptyMessageDelayed(MSG_FINISH, 500);
	}
}
