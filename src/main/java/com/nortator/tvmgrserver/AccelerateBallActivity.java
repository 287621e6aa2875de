/*
 * Runs the memory-acceleration screen. onCreate records a statistics event tagged with where the
 * launch came from, binds the views, and starts two animations: an endless linear spin on the
 * circle image and jumping dots on the progress text. It then hands the work to a MemoryCleanTask
 * posted on an AccelerateBallHandler, both built with a reference to this activity so they can
 * reach its package-private fields. startResultAnimation ends the spinning phase: it stops and
 * hides the circle and text, then plays a zoom-out on the small white image. The back key is
 * swallowed for the whole life of the screen.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.JumpingBeans;

import java.util.HashMap;

/**
 * 加速小球页面
 */
public class AccelerateBallActivity extends Activity {
    Context context;

    // 进度文字显示控件
    TextView jumpingText = null;
    // 跳转显示的控件
    private JumpingBeans jumpingBeans;

    // 圆形旋转图片
    ImageView circleView = null;
    // 白色进度1
    ImageView whiteSmallView = null;
    // 白色进度2
    ImageView whiteBigView = null;

    // 进度页面的集合
    LinearLayout resultLayout = null;
    // 进度完成文字
    TextView resultText = null;
    TextView bestStateText = null;

    int pendingStep = 0;
    int pendingDelay = 0;

    /**
     * Built at field initialisation with this activity; onCreate posts postedAction to it as the
     * last setup step.
     */
    Handler handler = new AccelerateBallHandler(this);

    Runnable postedAction = new MemoryCleanTask(this);

    // 获取内存具体数据
    MemoryUtils memoryUtils;

    /**
     * 停止旋转并播放白色进度的缩放动画
     */
    static void startResultAnimation(AccelerateBallActivity activity) {
        // The rotation from onCreate repeats until cleared, so it is cancelled here before the
        // view is hidden.
        activity.circleView.clearAnimation();
        activity.circleView.setVisibility(View.GONE);
        activity.jumpingText.setVisibility(View.GONE);
        Animation zoomOut = AnimationUtils.loadAnimation(activity.context, R.anim.scale_zoom_out);
        Animation zoomIn = AnimationUtils.loadAnimation(activity.context, R.anim.scale_zoom_in);
        // Only zoomOut is started here; zoomIn is loaded and handed to zoomOut's listener, and its
        // own listener is set up here as well.
        activity.whiteSmallView.startAnimation(zoomOut);
        zoomOut.setAnimationListener(new LoopAnimationListener(activity, zoomIn));
        zoomIn.setAnimationListener(new ProgressAnimationListener(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate_ball);
        context = AccelerateBallActivity.this;
        // Filled in by IntentDispatchActivity from its "from" extra. It may be absent when the
        // screen is started another way.
        String fromSource = getIntent().getStringExtra("type");
        HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty source is stored as an empty string, so the event map always carries the
        // "from" key.
        if (TextUtils.isEmpty(fromSource)) {
            map.put("from", "");
        } else {
            map.put("from", fromSource);
        }
        StatisticsUtil.onEvent(context, "AccelerateBall", map);

        jumpingText = (TextView) findViewById(R.id.jumping_text_1);
        circleView = (ImageView) findViewById(R.id.iv_circle);
        whiteSmallView = (ImageView) findViewById(R.id.iv_white_small);
        whiteBigView = (ImageView) findViewById(R.id.iv_white_big);
        resultLayout = (LinearLayout) findViewById(R.id.lin_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        bestStateText = (TextView) findViewById(R.id.tv_best_state);


        memoryUtils = new MemoryUtils(context);

        // 初始化进度条跳转动画
        jumpingBeans = JumpingBeans.with(jumpingText)
                .setLoopDuration(2000).appendJumpingDots().build();

        // 旋转加载
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.rotate_circle);
        // A linear interpolator keeps the spin speed constant, so there is no visible easing at
        // each turn.
        animation.setInterpolator(new LinearInterpolator());
        circleView.startAnimation(animation);
        // 开始运行
        handler.post(postedAction);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed by returning true, so the user cannot leave during the run.
        // Every other key falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
