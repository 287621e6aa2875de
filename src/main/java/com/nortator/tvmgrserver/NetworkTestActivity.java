/*
 * Estimates network speed by pinging a fixed list of hosts and turns the reply times into a speed
 * shown on a dashboard. When the entry layout animation ends, a 15 s CountDownTimer and a
 * SpeedTestTask start together. The task's background thread runs one ping process per host,
 * records each reply time in delays, and folds a per-reply speed into curSpeed and sumSpeed. It
 * posts MSG_SPEED_UPDATE to the handler after each output line. The timer's onFinish sets stopped,
 * which ends the reading loop and skips the remaining hosts, and onPostExecute then shows either
 * the check panel or the average speed with verdicts.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.LetvDashBoardView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class NetworkTestActivity extends Activity implements OnClickListener{
	/*****变量*/
	Context context ;
	private RelativeLayout rootLayout;
	LetvDashBoardView dashBoard;
	private TextView networkTypeView ;
	private TextView networkNameView ;
	TextView timeView;
	TextView curSpeedView;
	private RelativeLayout testLayout ;
	private LinearLayout resultLayout ;
	private TextView videoResultView ;
	private TextView appResultView ;
	private TextView chatResultView ;
	private TextView musicResultView ;
	private TextView newsResultView ;
	// 每次ping的耗时(ms)
	ArrayList<Float> delays = new ArrayList<Float>();
	// 总速度
	float sumSpeed = 0;
	// 平均速度
	float avgSpeed = 0;
	// 当前速度
	float curSpeed = 0;
	// ping -c 测试次数 -s 每次ping的数据大小 -i 每次ping的间隔
	private static final String PING_PREFIX = "ping -c 3 -s 200 -i 1 ";
	/**
	 * What code of the only message the handler acts on; it is sent once for every ping output
	 * line read.
	 */
	private static final int MSG_SPEED_UPDATE = 1;
	/**
	 * Pinged in array order with one process each; a host is skipped once stopped is set.
	 */
	static final String[] HOSTS = { "www.baidu.com","www.qq.com", "www.taobao.com", "www.jd.com", "www.youku.com",
			"www.letv.com"};

	String lastLine = null;
	String currentHost = null;
	private TextView avgSpeedView = null;
	private TextView speedUnitView = null;
	private TextView sampleCountView = null;
	private Button networkUpButton = null ;
	private Button exitButton = null ;
	private RelativeLayout checkLayout = null ;
	private Button confirmButton = null ;
	/**
	 * Set by the timer's onFinish on the main thread and polled by the background ping loop; once
	 * true, reading of the current host stops and no further host is pinged.
	 */
	boolean stopped = false;
	boolean running = true;
	/**
	 * Set when the entry animation ends; both the elapsed-time display and the 15 s cutoff check
	 * measure from it.
	 */
	long startTime = 0;
	/**
	 * Written once after each host's output ends, so between hosts it lags the clock; the
	 * handler's remaining-count text is computed from it.
	 */
	private long endTime = 0;
	private Animation pageInAnimation = null ;
	/*****实现*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_testspeed);	
		context = NetworkTestActivity.this;
    	rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
    	dashBoard = (LetvDashBoardView) findViewById(R.id.view_dashboard);
    	networkTypeView = (TextView) findViewById(R.id.tv_networktype);
    	networkNameView = (TextView) findViewById(R.id.tv_networkname);
    	timeView = (TextView) findViewById(R.id.tv_time);
    	curSpeedView = (TextView)findViewById(R.id.tv_curspeed);
    	avgSpeedView = (TextView)findViewById(R.id.tv_avgspeed);
    	speedUnitView = (TextView)findViewById(R.id.tv_unit);
    	sampleCountView = (TextView)findViewById(R.id.tv_countavg);
    	videoResultView = (TextView)findViewById(R.id.tv_video_result);
    	appResultView = (TextView)findViewById(R.id.tv_app_result);
    	chatResultView = (TextView)findViewById(R.id.tv_chat_result);
    	musicResultView = (TextView)findViewById(R.id.tv_music_result);
    	newsResultView = (TextView)findViewById(R.id.tv_news_result);
    	checkLayout = (RelativeLayout)findViewById(R.id.rel_check);
    	confirmButton = (Button)findViewById(R.id.btn_confirm);
    	// Scale marks for the dashboard, in the same units as curSpeed, which the handler passes
    	// to setProgress.
    	dashBoard.setCoord(0, 128, 256, 512, 1024, 5*1024, 10*1024);
    	// Ethernet shows only the cable label and Wi-Fi adds the network name. Any other result,
    	// including no connection, shows the no-network label.
    	if(WifiUtils.getNetworkType(context)== ConnectivityManager.TYPE_ETHERNET){
    		this.networkTypeView.setText(this.getString(R.string.cable_network));
    		this.networkNameView.setVisibility(View.GONE);
    	} else if(WifiUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI){
    		this.networkTypeView.setText(this.getString(R.string.wireless_network));
    		this.networkNameView.setVisibility(View.VISIBLE);
    		this.networkNameView.setText(WifiUtils.getWifiName(context));
    	}else{
    		this.networkTypeView.setText(this.getString(R.string.no_network));
    		this.networkNameView.setVisibility(View.GONE);
    	}
    	testLayout = (RelativeLayout)findViewById(R.id.rel_test);
    	resultLayout = (LinearLayout)findViewById(R.id.lin_result);
    	networkUpButton = (Button)findViewById(R.id.btn_networkup);
    	exitButton = (Button)findViewById(R.id.btn_exit);
    	networkUpButton.setOnClickListener(this);
    	exitButton.setOnClickListener(this);
    	confirmButton.setOnClickListener(this);
    	//进入动画
    	pageInAnimation = AnimationUtils.loadAnimation(context, R.anim.page_in);
    	// The page-in animation is applied to the children of the root layout through a layout
    	// animation, with no delay between children.
    	LayoutAnimationController controller = new LayoutAnimationController(pageInAnimation);
    	controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
    	controller.setDelay(0);
    	rootLayout.setLayoutAnimation(controller);
    	// The test is started from this listener, so pinging begins only after the page has
    	// animated in.
    	pageInAnimation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				resultLayout.setVisibility(View.GONE);
				testLayout.setVisibility(View.VISIBLE);
				testLayout.setFocusable(true);
				testLayout.setFocusableInTouchMode(true);
				testLayout.requestFocus();
				// 进入动画结束后开始测速
				startTime = System.currentTimeMillis();
				// Timer and task start together, right after startTime is set, so the 15 s budget
				// covers the ping run from its first host.
				countDownTimer.start();
				new SpeedTestTask().execute(HOSTS);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				// Both panels stay hidden while the page animates in.
				resultLayout.setVisibility(View.GONE);
				testLayout.setVisibility(View.GONE);
			}
    		
    	});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * 用于检测是否能打开百度的首页，进行一些连接测试
	 */
	public static boolean checkBaiduReachable() {
		boolean flag = false;
		try {
			URL url = new URL("http://www.baidu.com/");
			URLConnection con = url.openConnection();
			con.setConnectTimeout(1000);
			InputStream inputStream = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int read = 0;
			// Reads one byte at a time into a growable buffer; 50 is only its initial capacity.
			while ((read = bis.read()) != -1) {
				baf.append((byte) read);
			}
			String myString = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
			LogUtil.log("openurl", "myString:" + myString);
			bis.close();
			inputStream.close();
			if (myString.indexOf("www.baidu.com") > -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		return flag;
	}

	/**
	 * Runs a single ping to the fixed host and returns true only when the process exits with
	 * status 0. A non-zero exit, an IOException or an interruption returns false, and the outcome
	 * text is logged in the finally block.
	 */
	public static final boolean pingBaidu() {
		String result = null;
		Process p = null;
		String ip = "www.baidu.com";
		try {
			// -c 1 只ping一次，-w 100 以秒为单位指定超时时间为100秒
			p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + ip);
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// Standard output is drained fully before waitFor, so the child cannot stall on a full
			// output pipe while this thread waits for it to exit.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			LogUtil.log("------ping-----", "result content : " + stringBuffer.toString());
			// ping的状态
			int status = p.waitFor();
			if (status == 0) {
				result = "success";
				return true;
			} else {
				result = "failed";
			}
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			LogUtil.log("----result---", "result = " + result);
		}
		return false;
	}

	/**
	 * Runs the ping measurement off the main thread; onPreExecute and onPostExecute run on the
	 * main thread, so all view changes happen there.
	 */
	class SpeedTestTask extends AsyncTask<String[], Void, Float> {
		@Override
		protected Float doInBackground(String[]... params) {
			return runTests(params);
		}
		@Override
		protected void onPostExecute(Float result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			testLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		}

		/**
		 * Reads the HOSTS field directly; the varargs passed to execute are not consulted.
		 */
		protected Float runTests(String[]... params) {
				return runPingTest(HOSTS);
		}
		/**
		 * A result of exactly 0, which runPingTest returns when no reply time was parsed, switches
		 * to the check panel and focuses its confirm button. Any other value shows the result
		 * panel with focus on the speed-up button.
		 */
		protected void showResult(Float result) {
			super.onPostExecute(result);
			testLayout.setVisibility(View.GONE);
			if(result.floatValue()==0.00f){
				checkLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
				confirmButton.setFocusable(true);
				confirmButton.setFocusableInTouchMode(true);
				confirmButton.requestFocus();
			} else{
				checkLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				networkUpButton.setFocusable(true);
				networkUpButton.setFocusableInTouchMode(true);
				networkUpButton.requestFocus();
				// The average and verdicts appear when the 15 s timer fired or any reply was
				// measured. Otherwise the sample count view is shown in their place.
				if(stopped || !delays.isEmpty()){
					sampleCountView.setVisibility(View.GONE);
					avgSpeedView.setVisibility(View.VISIBLE);
					speedUnitView.setVisibility(View.VISIBLE);
					//速度显示换算
					if(result>=1024.0f){
						avgSpeedView.setText(formatSpeed(result.floatValue()/1024));
						speedUnitView.setText("MB/S");
					} else{
						avgSpeedView.setText(formatSpeed(result.floatValue()));
						speedUnitView.setText("KB/S");
					}
					//根据速度换算评估程度
					updateQualityLabels(result.floatValue());
				} else{
					sampleCountView.setVisibility(View.VISIBLE);
					avgSpeedView.setVisibility(View.GONE);
					speedUnitView.setVisibility(View.GONE);
				}
			}
		}	
	}
	/**
	 * Picks one of four bands by the average speed, with lower bounds 256, 512 and 1024 and each
	 * band excluding its upper bound, and sets all five verdict labels and colours. For example,
	 * 300 falls in the second band: video reads standard definition in yellow and the other four
	 * read fluent in green. Only below 256 do app, chat and music show very_card in red.
	 */
	private void updateQualityLabels(float value){
		if(value<256){//小于256KB/S
			videoResultView.setText(getString(R.string.fluent));
			videoResultView.setTextColor(context.getResources().getColor(R.color.yellow_light));
			appResultView.setText(getString(R.string.very_card));
			appResultView.setTextColor(context.getResources().getColor(R.color.red));
			chatResultView.setText(getString(R.string.very_card));
			chatResultView.setTextColor(context.getResources().getColor(R.color.red));
			musicResultView.setText(getString(R.string.very_card));
			musicResultView.setTextColor(context.getResources().getColor(R.color.red));
			newsResultView.setText(getString(R.string.fluent));
			newsResultView.setTextColor(context.getResources().getColor(R.color.yellow_light));
		} else if(value<512){//256-512
			videoResultView.setText(getString(R.string.standard_definition));
			videoResultView.setTextColor(context.getResources().getColor(R.color.yellow_light));
			appResultView.setText(getString(R.string.fluent));
			appResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			chatResultView.setText(getString(R.string.fluent));
			chatResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			musicResultView.setText(getString(R.string.fluent));
			musicResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			newsResultView.setText(getString(R.string.fluent));
			newsResultView.setTextColor(context.getResources().getColor(R.color.green_light));
		} else if(value<1024){//512-1024
			videoResultView.setText(getString(R.string.high_definition));
			videoResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			appResultView.setText(getString(R.string.fluent));
			appResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			chatResultView.setText(getString(R.string.fluent));
			chatResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			musicResultView.setText(getString(R.string.fluent));
			musicResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			newsResultView.setText(getString(R.string.fluent));
			newsResultView.setTextColor(context.getResources().getColor(R.color.green_light));
		} else{//大于1024
			videoResultView.setText(getString(R.string.super_definition));
			videoResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			appResultView.setText(getString(R.string.fluent));
			appResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			chatResultView.setText(getString(R.string.fluent));
			chatResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			musicResultView.setText(getString(R.string.fluent));
			musicResultView.setTextColor(context.getResources().getColor(R.color.green_light));
			newsResultView.setText(getString(R.string.fluent));
			newsResultView.setTextColor(context.getResources().getColor(R.color.green_light));
		}
	}
	/**
	 * Pings each host in turn and returns the mean of the per-reply speeds, not total data over
	 * total time. A reply time d in ms gives size / (d / 1000), so replies of 20 ms and 40 ms give
	 * 784.375 and 392.1875, and the result is 588.28125. Returns 0 when no line carried a time.
	 */
	private float runPingTest(String[] hosts) {
		InputStreamReader ir = null;
		BufferedReader in = null;
		// Numerator of every per-reply speed estimate.
		float size = 15.6875f;
		LogUtil.log("test", "size:" + size);
		for (String h : hosts) {
			currentHost = h;
			final String command = PING_PREFIX + currentHost;
			LogUtil.log("test", "command:" + command);
			try {
				// Checked before each process is started, so once the timer fires no further host
				// is pinged and the loop exits.
				if (!stopped) {
					pingProcess = Runtime.getRuntime().exec(command);
					// 单独线程读取错误输出
					if (pingProcess.getErrorStream() != null) {
						// The error stream is consumed on its own thread so the ping process
						// cannot block writing to stderr while this thread reads stdout.
						new Thread(new StreamDrainer(pingProcess.getErrorStream(), "ErrorStream")).start();
					}
					ir = new InputStreamReader(pingProcess.getInputStream());
					in = new BufferedReader(ir);
					String line;
					// stopped is checked only between lines, so after the timer fires, the loop
					// still waits for the next line or for the output to close before it ends.
					while (!stopped && (line = in.readLine()) != null) {
						LogUtil.log("test", "return:" + line);
						if (line != null) {
							// Lines without a time= field, such as the header, return null and add
							// no sample.
							Float d = parseTimeMs(line);
							if (d != null) {
								LogUtil.log("test", "time:" + d);
								delays.add(d);
								// For example, d = 23.4 gives 15.6875 / 0.0234 ≈ 670.406, which
								// the handler shows as 670.41KB/s.
								curSpeed = size / (d / 1000);
								sumSpeed = sumSpeed + curSpeed;
								LogUtil.log("test", "currentSpeed:" + curSpeed + "\t sumSpeed:" + sumSpeed);
							}
						}
						if (stopped == true) {
							break;
						}
						// 每得到一个结果就更新UI显示
						int what = MSG_SPEED_UPDATE;
						// Posted after every line read, including lines without a time, so the
						// display also refreshes on those using the last curSpeed.
						handler.sendEmptyMessage(what);
					}
					endTime = System.currentTimeMillis();
					long costTime = endTime - startTime;
					//大概15秒不继续
					if (costTime >=1000*15) {
						pingProcess.destroy();
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the readers of the host just pinged, whether reading finished or an
				// IOException was thrown.
				try {
					if (ir != null) {
						ir.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// delays holds one entry per parsed reply, so the average divides by exactly the number of
		// samples that were added to sumSpeed.
		if (delays == null || delays.size() == 0) {
			avgSpeed = 0;
		} else {
			avgSpeed = sumSpeed / delays.size();
		}
		LogUtil.log("test", "sumSpeed:" + sumSpeed + "\t testNumber:" + delays.size() + "\t avgSpeed:" + avgSpeed + "\t stopFlag:" + stopped);
		// Both branches return the same value; a stopped run averages only the replies gathered
		// before the stop.
		if (stopped) {
			return avgSpeed;
		} else {
			return avgSpeed;
		}
	}

	/**
	 * Always shows exactly two decimal places in the default locale's format, so 1.5 becomes 1.50
	 * and 670.406 becomes 670.41.
	 */
	public String formatSpeed(float speed) {
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		return format.format(speed);
	}

	// 更新UI显示的handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SPEED_UPDATE:
				// Elapsed time since startTime, not since the current host began.
				timeView.setText("" + (System.currentTimeMillis() - startTime) + "ms");
				if(curSpeed>=1024){
					curSpeedView.setText(formatSpeed(curSpeed/1024)+"MB/s");
				} else{
					curSpeedView.setText(formatSpeed(curSpeed)+"KB/s");
				}
				dashBoard.setProgress((int) curSpeed);
				// Remaining 200 ms ticks of the 15 s budget as of the last finished host; for
				// example, endTime - startTime = 5000 gives (15000 - 5000) / 200 = 50.
				sampleCountView.setText((int)((15000-(endTime-startTime))/200)+"");
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 15秒后结束测速
	CountDownTimer countDownTimer = new CountDownTimer(15000L, 200L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			stopped = true;
		}
	};

	/**
	 * Returns the reply time in ms from a ping output line, or null when the line has no time=
	 * field. The greedy match runs from time= to the last ms, and the number is the text between =
	 * and the first space of that match, so time=23.4 ms gives 23.4.
	 */
	private Float parseTimeMs(String line) {
		Float slotTime = null;
		Pattern p = Pattern.compile("time=.*ms");
		Matcher m = p.matcher(line);
		if (m.find()) {
			String tmp = m.group();
			slotTime = Float.valueOf(tmp.substring(tmp.indexOf("=") + 1, tmp.indexOf(" ")));
		}
		return slotTime;
	}

	/**
	 * Ping process for the host currently being measured; it is replaced for each host and
	 * destroyed only when the 15 s cutoff has passed.
	 */
	private Process pingProcess = null;

	/**
	 * Reads a process stream to its end, echoing each line to standard output, then closes the
	 * reader.
	 */
	class StreamDrainer implements Runnable {
		BufferedReader reader = null;
		String streamName = null;

		/**
		 * Decodes the stream as UTF-8. If the reader cannot be created it stays null, and run then
		 * ends in its catch block.
		 */
		public StreamDrainer(InputStream is, String sName) {
			try {
				reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(is), "UTF-8"));
				streamName = sName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void run() {
			try {
				String iner;
				// Loops until readLine returns null, which happens when the process closes the
				// stream.
				while (true) {
					iner = reader.readLine();
					if (iner == null) {
						break;
					}
					System.out.println("err=[" + iner + "]");
				}

				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*****生命周期*/
	@Override
	protected void onResume() {
		super.onResume();
		/*友盟页面统计*/
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("NetworkTestActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		/*友盟页面统计*/
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("NetworkTestActivity");
	}
	
	/**
	 * Back is consumed and routed through the exit animation instead of finishing at once; every
	 * other key gets the default handling.
	 */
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
	
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch(v.getId()){
		// Opens the speed-up screen with the page transition and finishes this activity so it is
		// not left on the back stack.
		case R.id.btn_networkup:
			//友盟事件
			MobclickAgent.onEvent(context, "NetworkTest_NetworkUp");
			i = new Intent(context, NetworkUpActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.page_in, R.anim.page_out);
			finish();
			break;
		case R.id.btn_exit:
			//友盟事件
			MobclickAgent.onEvent(context, "NetworkTest_Exit");
			exitWithAnimation();
			break;
		// The confirm button belongs to the check panel shown when no reply was measured; it exits
		// the same way as the exit button but records no event.
		case R.id.btn_confirm:
			exitWithAnimation();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Plays the page-out animation on the root layout and finishes the activity when it ends. The
	 * listener is attached right after startAnimation, before any animation frame is drawn, so its
	 * end callback still fires.
	 */
	private void exitWithAnimation(){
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
}
