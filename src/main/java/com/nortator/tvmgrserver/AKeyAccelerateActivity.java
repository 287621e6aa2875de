/*
 * Runs a timed memory-cleaning screen that plays a rocket animation, steps through three status
 * messages and then shows how much memory was freed and how far the used percentage dropped.
 * onStart calls startAccelerate, which posts MSG_ACCELERATE_START to the main-thread handler. That
 * message starts the animations, a worker thread that sends the three step messages and then
 * MSG_FINISH at 5-second gaps, and a Timer whose task sends MSG_PROGRESS_DONE every 140 ms to fill
 * a clip image. Every UI change happens inside handleMessage. The finished flag set by MSG_FINISH
 * turns every later message into a no-op, and the used percentage read in initViews is the
 * baseline for the result.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortator.tvmgrserver.clean.utils.MemoryUtils;
import com.nortator.tvmgrserver.views.CustomTextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AKeyAccelerateActivity extends Activity {
    /**
     * Handler message codes. The step codes count up from MSG_STEP_ONE, so they run from 10032 to
     * 10036 and stay clear of MSG_ACCELERATE_START at 10031.
     */
    private static final int MSG_STEP_ONE = 10032;
    private static final int MSG_STEP_TWO = MSG_STEP_ONE + 1;
    private static final int MSG_STEP_THREE = MSG_STEP_ONE + 2;
    private static final int MSG_PROGRESS_DONE = MSG_STEP_ONE + 3;
    private static final int MSG_FINISH = MSG_STEP_ONE + 4;
    public static final int MSG_ACCELERATE_START = 10031;
    /**
     * Set to this activity in onCreate before initViews runs, because initViews hands it to
     * MemoryUtils and startRocketAnimation loads animations with it.
     */
    static Context appContext = null;
    private RelativeLayout rootLayout = null;
    AnimationDrawable smokeAnimation = null;
    AnimationDrawable rocketAnimation = null;
    ImageView networkOverImage1 = null;
    ImageView networkOverImage2 = null;
    private ImageView smokeView = null;
    ImageView rocketView = null;
    CustomTextView circleNumText = null;
    private ImageView clipImageView = null;
    ClipDrawable clipDrawable = null;
    Timer timer = null;
    CustomTextView proNameText = null;
    CustomTextView completeText = null;
    CustomTextView resultText = null;
    LinearLayout accelerateLayout = null;
    LinearLayout resultLayout = null;
    LinearLayout contentLayout = null;
    CustomTextView sizeText = null;
    CustomTextView percentText = null;
    JSONObject resultJson = null;
    /**
     * Used-memory percentage read once in initViews, before any cleaning. MSG_FINISH subtracts the
     * percentage read after cleaning from it.
     */
    int usedPercentValue = 0;
    int progress = 0;
    /**
     * Set only by MSG_FINISH. Once it is true, handleMessage drops every message, including late
     * timer ticks.
     */
    boolean finished = false;
    long startTime = 0;
    int step = 0;
    /**
     * onKeyDown plays the exit animation for Back only while this is true.
     */
    boolean backEnabled = true;
    /**
     * Built during construction on the main thread, so messages sent from the worker thread and
     * the Timer thread are handled on the UI thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (finished) {
                return;
            }
            switch (msg.what) {
                // startRocketAnimation makes the rocket and smoke views visible before their frame
                // animations start.
                case MSG_ACCELERATE_START:
                    startRocketAnimation();
                    rocketAnimation.start();
                    smokeAnimation.start();
                    startWorker();
                    // With 100 added per tick, the clip reaches 10000 after 100 ticks, which is 14
                    // s at 140 ms. That is ahead of MSG_FINISH, which the worker sends after three
                    // 5 s sleeps, about 15 s in.
                    timer.schedule(new ProgressTimerTask(), 0, 140);
                    break;
                case MSG_STEP_ONE:
                    proNameText.setText(getString(R.string.clean_threading));
                    startTime = System.currentTimeMillis();
                    break;
                case MSG_STEP_TWO:
                    proNameText.setText(getString(R.string.check_cpu));
                    startTime = System.currentTimeMillis();
                    break;
                case MSG_STEP_THREE:
                    proNameText.setText(getString(R.string.reset_system));
                    break;
                case MSG_FINISH:
                    finished = true;
                    backEnabled = true;
                    okButton.setVisibility(View.VISIBLE);
                    // optLong returns 0 when "size" is missing, so the result then reads "0KB".
                    resultJson = memoryUtils.cleanMemory();
                    long usedKb = resultJson.optLong("size") / 1024;
                    int percent = memoryUtils.getUsedPercentValue();
                    // Example: 72% used before and 65% after gives 7. A higher reading after
                    // cleaning is clamped to 0.
                    int resultPercent = usedPercentValue - percent;
                    if (resultPercent < 0) {
                        resultPercent = 0;
                    }
                    // "size" is the released memory in bytes, kept in whole kilobytes and scaled
                    // back to bytes for formatSize. For example 2097152 bytes gives 2048 KB, then
                    // 2097152 bytes, shown as "2.00MB".
                    long useSize = 1024l * usedKb;
                    accelerateLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    // Only the 0 and 1 results enlarge the circle text to size 60. Other values
                    // keep the size set in the layout.
                    if (resultPercent == 0) {
                        sizeText.setText(formatSize(useSize));
                        circleNumText.setTextSize(60);
                        circleNumText.setText("0");
                    } else if (resultPercent == 1) {
                        sizeText.setText(formatSize(useSize));
                        circleNumText.setTextSize(60);
                        circleNumText.setText("1");
                    } else {
                        circleNumText.setText(resultPercent + "");
                        sizeText.setText(formatSize(useSize));
                    }
                    break;
                // Sent by ProgressTimerTask on every tick: each one fills the clip by 1%. Once the
                // level reaches the ClipDrawable maximum of 10000 the overlay fades in; the fade-in
                // is guarded by GONE, so it runs only once even though the message can arrive more
                // than once.
                case MSG_PROGRESS_DONE:
                    clipDrawable.setLevel(Math.min(10000, clipDrawable.getLevel() + 100));
                    if (clipDrawable.getLevel() >= 10000) {
                        if (networkOverImage1.getVisibility() == View.GONE) {
                            networkOverImage1.setVisibility(View.VISIBLE);
                            networkOverImage2.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(300);
                            animationSet = new AnimationSet(false);
                            animationSet.addAnimation(alphaAnimation);
                            networkOverImage1.startAnimation(animationSet);
                            networkOverImage2.startAnimation(animationSet);

                        }
                        // Only the rocket frames stop once the clip is full. The smoke animation
                        // keeps running.
                        rocketAnimation.stop();
                    }
                    break;
            }
        }

    };
    long elapsedTime = 0;
    private Button okButton;
    boolean running;
    MemoryUtils memoryUtils;
    int usedPercent;
    Runnable pendingTask;

    /***
     * 格式化存储空间大小
     */
    final String formatSize(long sizeBytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");
        String fileSizeString = "";
        int unit = 1024;
        if (sizeBytes / (unit * unit * unit * 1.0) >= 1.0) {
            fileSizeString = df.format(sizeBytes / (unit * unit * unit * 1.0)) + "GB";
        } else if (sizeBytes / (unit * unit * 1.0) >= 1.0) {
            fileSizeString = df.format(sizeBytes / (unit * unit * 1.0)) + "MB";
        } else {
            fileSizeString = df2.format(sizeBytes / (unit * 1.0)) + "KB";
        }
        return fileSizeString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akeyaccelerate);
        appContext = AKeyAccelerateActivity.this;
        initViews();

    }

    /***
     * 初始化主界面控件
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
        smokeView = (ImageView) findViewById(R.id.iv_smoke);
        rocketView = (ImageView) findViewById(R.id.iv_rocket);
        proNameText = (CustomTextView) findViewById(R.id.textview_pro_name);
        resultText = (CustomTextView) findViewById(R.id.tv_result);
        completeText = (CustomTextView) findViewById(R.id.tv_complete);
        accelerateLayout = (LinearLayout) findViewById(R.id.lin_accelarate);
        resultLayout = (LinearLayout) findViewById(R.id.lin_result);
        contentLayout = (LinearLayout) findViewById(R.id.lin_content);
        sizeText = (CustomTextView) findViewById(R.id.tv_size);
        percentText = (CustomTextView) findViewById(R.id.tv_percent);
        okButton = (Button) findViewById(R.id.btn_ok);
        networkOverImage1 = (ImageView) findViewById(R.id.img_network_over_yuan);
        networkOverImage2 = (ImageView) findViewById(R.id.img_network_over_yuan2);
        // Raises the two overlay images above their siblings so the fade-in at full progress draws
        // on top.
        networkOverImage1.bringToFront();
        networkOverImage2.bringToFront();
        circleNumText = (CustomTextView) findViewById(R.id.cirler_num);
        animationSet = new AnimationSet(true);
        rocketView.setBackgroundResource(R.anim.rocket_fire);
        rocketAnimation = (AnimationDrawable) rocketView.getBackground();
        rocketView.setVisibility(View.GONE);
        smokeView.setVisibility(View.GONE);
        smokeView.setBackgroundResource(R.anim.smoke_animation);
        smokeAnimation = (AnimationDrawable) smokeView.getBackground();
        clipImageView = (ImageView) findViewById(R.id.iv_clip_img);
        clipDrawable = (ClipDrawable) clipImageView.getDrawable();
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AKeyAccelerateActivity.this.finish();
                AKeyAccelerateActivity.this.memoryUtils.cleanMemory();
            }
        });
        memoryUtils = new MemoryUtils(appContext);
        usedPercentValue = memoryUtils.getUsedPercentValue();
        // A single Timer per activity. ProgressTimerTask cancels it when the clip is full, and a
        // cancelled Timer cannot be scheduled again, so a second start would throw.
        timer = new Timer();

    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart()--------------------->>>>>>>>>>>>>>>>>>>");
        // Posts the start message only on the first onStart, so returning to the screen does not
        // start the run again.
        if (!running) {
            running = true;
            startAccelerate();
        }
    }

    /***
     * 开始加速的各个方法
     */
    public void startAccelerate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = AKeyAccelerateActivity.this.handler.obtainMessage(AKeyAccelerateActivity.MSG_ACCELERATE_START);
                AKeyAccelerateActivity.this.handler.sendMessage(msg);
            }
        }).start();

    }

    AnimationSet animationSet;
    Animation rocketDownAnim = null;
    Animation rocketUpAnim = null;

    /**
     * Plays rocket_down, then rocket_up from the first animation's end callback. setFillAfter
     * keeps the rocket at the final position of the up animation instead of snapping back.
     */
    final void startRocketAnimation() {
        rocketView.setVisibility(View.VISIBLE);
        smokeView.setVisibility(View.VISIBLE);
        rocketDownAnim = AnimationUtils.loadAnimation(appContext, R.anim.rocket_down);
        rocketUpAnim = AnimationUtils.loadAnimation(appContext, R.anim.rocket_up);
        rocketUpAnim.setFillAfter(true);
        rocketUpAnim.setFillBefore(false);
        rocketView.startAnimation(rocketDownAnim);


        rocketDownAnim.setAnimationListener (new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocketView.startAnimation(rocketUpAnim);

            }
        });


        rocketUpAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

    }

    /**
     * Sends MSG_STEP_ONE, MSG_STEP_TWO, MSG_STEP_THREE and MSG_FINISH in that order with 5 s
     * sleeps between them. An interrupted sleep is only printed, and the next message is still
     * sent.
     */
    public void startWorker() {


        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = AKeyAccelerateActivity.this.handler.obtainMessage(AKeyAccelerateActivity.MSG_STEP_ONE);
                AKeyAccelerateActivity.this.handler.sendMessage(msg);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg = AKeyAccelerateActivity.this.handler.obtainMessage(AKeyAccelerateActivity.MSG_STEP_TWO);
                AKeyAccelerateActivity.this.handler.sendMessage(msg);


                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg = AKeyAccelerateActivity.this.handler.obtainMessage(AKeyAccelerateActivity.MSG_STEP_THREE);
                AKeyAccelerateActivity.this.handler.sendMessage(msg);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                msg = AKeyAccelerateActivity.this.handler.obtainMessage(AKeyAccelerateActivity.MSG_FINISH);
                AKeyAccelerateActivity.this.handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session timing and page tracking for this screen. onPause ends both.
        com.umeng.analytics.MobclickAgent.onResume(this);//统计时长
        com.umeng.analytics.MobclickAgent.onPageStart("AKeyAccelerateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd("AKeyAccelerateActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
            exitPage();
            used = true;
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    /***
     * 退出页面的具体代码实现
     */
    final void exitPage() {
        Animation animation = AnimationUtils.loadAnimation(AKeyAccelerateActivity.this, R.anim.page_out);
        rootLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                AKeyAccelerateActivity.this.finish();
            }
        });
    }

    /**
     * Runs on the Timer thread and reads the clip level there. On the tick that finds the clip
     * full it cancels the timer but still sends one more message, which the handler clamps at
     * 10000.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (clipDrawable.getLevel() >= 10000) {
                timer.cancel();
            }
            handler.sendEmptyMessage(MSG_PROGRESS_DONE);

        }
    }
}
