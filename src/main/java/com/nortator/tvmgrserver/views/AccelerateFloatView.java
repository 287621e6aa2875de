/*
 * Floating view that frees memory and then animates the gain. The constructor inflates the layout
 * and stores its header size in static fields that AccelerateWindowManager reads for the window
 * size. It then starts a spinning circle and posts mRunnable. The runnable records the used-memory
 * percentage before and after MemoryUtils.cleanMemory and, on success, sends CLEAN_COMPLETE after
 * 2 s. showResult chains two scale animations, shows the percentage dropped, and after another 1 s
 * sends CLOSE_WINDOW, which calls the registered callback.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.MemoryUtils;

import org.json.JSONObject;

/**
 * 
 * @ClassName: AccelerateFloatView
 * 
 */

public class AccelerateFloatView extends LinearLayout {
	/**
	 * These are static, so they keep the size of the most recently built instance, and they must
	 * be read only after a constructor has run.
	 */
	public static int viewWidth; // 当前view的宽
	public static int viewHeight;// 当前view的高
	private View root = null;
	private TextView textView1 = null;

	private ImageView circleIV = null;
	ImageView smallIV = null;
	ImageView bigIV = null;
	MemoryUtils mu;

	LinearLayout resultLin = null;

	TextView resultTV = null;
	TextView bestTV = null;

	int before = 0;
	int after = 0;

	/**
	 * Animated dots appended to textView1 that loop every 2000 ms while cleaning runs.
	 */
	private JumpingBeans jumpingBeans1;
	private Context mContext;
	
	private static final int CLEAN_COMPLETE = 1111;
	private static final int CLOSE_WINDOW = 1112;

	public AccelerateFloatView(Context context) {

		super(context);
		this.mContext = context;
		root = LayoutInflater.from(context).inflate(
				R.layout.view_accelerate, this);
		View header = root.findViewById(R.id.small_float_view);
		viewWidth = header.getLayoutParams().width;
		viewHeight = header.getLayoutParams().height;
		textView1 = (TextView) root.findViewById(R.id.jumping_text_1);
		circleIV = (ImageView) findViewById(R.id.iv_circle);
		smallIV = (ImageView) findViewById(R.id.iv_white_small);
		bigIV = (ImageView) findViewById(R.id.iv_white_big);
		resultLin = (LinearLayout) findViewById(R.id.lin_result);
		resultTV = (TextView) findViewById(R.id.tv_result);
		bestTV = (TextView) findViewById(R.id.tv_best_state);
		
		mu = new MemoryUtils(context);
		jumpingBeans1 = JumpingBeans.with(textView1).setLoopDuration(2000).appendJumpingDots().build();
		
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_circle);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		circleIV.startAnimation(anim);

		// mHandler and mRunnable are field initializers, which have already run at this point. The
		// runnable executes on the looper of the thread that built this view.
		mHandler.post(mRunnable);
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLEAN_COMPLETE:
				showResult();
				break;
			case CLOSE_WINDOW:
				// setCallBack must have been called before this message arrives, or iavi is null
				// here.
				iavi.accelerateOverCallback();
				break;
			}
		}
	};
	
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			before = mu.getUsedPercentValue();
			JSONObject clean = mu.cleanMemory();
			boolean flag = clean.optBoolean("flag");
			clean.optLong("size");
			// When flag is false, no message is sent, so the spinner keeps turning and the result
			// sequence never starts.
			if (flag) {
				after = mu.getUsedPercentValue();
				mHandler.sendEmptyMessageDelayed(CLEAN_COMPLETE, 2000);
			}
		}
	};

	/**
	 * Runs on the handler thread once cleaning succeeds. The small image shrinks first, and its
	 * end starts the big image's zoom-in.
	 */
	final void showResult() {
		circleIV.clearAnimation();
		circleIV.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);

		final Animation zoomOutAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.scale_zoom_out);
		final Animation zoomInAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.scale_zoom_in);

		smallIV.startAnimation(zoomOutAnimation);
		zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bigIV.startAnimation(zoomInAnimation);
			}
		});
		zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The small image is hidden as the big one starts growing, so the two never show
				// at once.
				smallIV.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bigIV.setVisibility(View.VISIBLE);
				
				// This is the drop in used percentage, clamped at zero. For example, before 72 and
				// after 60 gives "12%", while after 75 gives 0 and shows bestTV instead.
				int result = before - after>0?before - after:0;
				
				if(result == 0){
					resultLin.setVisibility(View.GONE);
					bestTV.setVisibility(View.VISIBLE);
				} else {
					resultLin.setVisibility(View.VISIBLE);
					resultTV.setText(result + "%");
					bestTV.setVisibility(View.GONE);
				}
				
				mHandler.sendEmptyMessageDelayed(CLOSE_WINDOW, 1000);
				
			}
		});
	}

	IAccelerateViewInterface iavi;

	public void setCallBack(IAccelerateViewInterface iavi) {
		this.iavi = iavi;
	}

	public interface IAccelerateViewInterface {
		public void accelerateOverCallback();
	}
}
