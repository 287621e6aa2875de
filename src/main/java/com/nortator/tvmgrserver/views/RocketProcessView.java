/*
 * An animated progress strip of four labels joined by three growing lines. setStart resets the
 * counters, rebuilds the paints and posts mRunnable. Each run lengthens the first line that is not
 * yet full, switches on the label that follows it, redraws, and posts itself again after 40 ms.
 * Once all three lines are full, it shows the last label, stops reposting and calls the registered
 * TimerCallBackInterface. onDraw lays everything out left to right from fixed widths, and setStop
 * cancels any pending run.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nortator.tvmgrserver.R;

public class RocketProcessView extends View{
	private static final String TEXT_COLOUR = "#F1F1F1";
	private static final String LINE_COLOUR = "#FFFFFF";
	/**
	 * Screen density. It picks the text size and scales nothing else directly.
	 */
	private float rate = 1.0f;
	private Paint mPaintWhiteLink = null;
	private Paint mPaintText = null;
	private int mFontHeight = 0;
	private int mFontFrameHeight=0;
	/**
	 * Height in px of the band that holds the strip. Both the text baseline and the line's y are
	 * taken from it.
	 */
	private int mTargetRectHeight = 50;
	private int mbaseline_y = 0;
	private static final int TEXT_LINE_GAP = 15;	//文字与线之间空隙
	private static final int TEXT_LOCATION_X = 0;	//文字起始位置
	private static final int LINE_HEIGHT = 2;
	/**
	 * LINE_WIDTH and LINE_STEP_ADD are static, and each init overwrites them from dimension
	 * resources, so every instance shares the values of whichever instance ran init last.
	 */
	static int LINE_WIDTH = 106;
	static int LINE_STEP_ADD = 10;//移动速度
	private boolean flag = true;	
	private int LINE4_STEP ;
	private float STR1_WIDTH;
	private float STR2_WIDTH;
	private float STR3_WIDTH;
	private float STR4_WIDTH;
	private static Context ctx = null;
	private static final String NETUP_STR1 = "正在全力加速";
	private static final String NETUP_STR2 = "初始化网络进程";
	private static final String NETUP_STR3 = "选择最佳网路配置";
	private static final String NETUP_STR4 = "完成";	
	int LINE1_STEP;
	int LINE2_STEP;
	int LINE3_STEP ;
	Handler mHandler = new Handler();
	boolean ISShow_Text2_flag = false;
	boolean ISShow_Text3_flag = false;
	boolean ISShow_Text4_flag = false;
	public TimerCallBackInterface mTimerCallBackInterface;
	public RocketProcessView(Context context, AttributeSet attr) {
		super(context, attr);
		ctx = context;
		rate = ctx.getResources().getDisplayMetrics().density;
		init();
	}
	public RocketProcessView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		ctx = context;
		rate = ctx.getResources().getDisplayMetrics().density;
		init();
	}
	public RocketProcessView(Context context) {
		super(context);
		ctx = context;
		rate = ctx.getResources().getDisplayMetrics().density;
		init();
	}	
	private void init(){
		mPaintWhiteLink = new Paint();
		mPaintWhiteLink.setAntiAlias(true);
		mPaintWhiteLink.setColor(Color.parseColor(LINE_COLOUR));
		mPaintWhiteLink.setStrokeWidth(LINE_HEIGHT);
		mPaintWhiteLink.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(Color.parseColor(TEXT_COLOUR));
		mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Density strictly between 1 and 1.5 uses 15 * rate. Anything else uses 22 * rate: density
		// 2 gives 44 px and density 1.5 gives 33 px.
		if(rate>1.f &&rate<1.5f ){
			mPaintText.setTextSize(15*rate);
		}else{
			mPaintText.setTextSize(22*rate);
		}
		LINE_WIDTH = (int) ctx.getResources().getDimension(
				R.dimen.dp_106);
		LINE_STEP_ADD = (int) ctx.getResources().getDimension(
				R.dimen.dp_5);
		mPaintText.setTextAlign(Paint.Align.LEFT);
		STR1_WIDTH = mPaintText.measureText(NETUP_STR1);
		STR2_WIDTH = mPaintText.measureText(NETUP_STR2);
		STR3_WIDTH = mPaintText.measureText(NETUP_STR3);
		STR4_WIDTH = mPaintText.measureText(NETUP_STR4);
		
		Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
		mFontHeight = (int)Math.ceil(fontMetrics.descent-fontMetrics.top);
		mFontFrameHeight = (int) ((fontMetrics.bottom)-(fontMetrics.top));    
        // Centers the font's full top-to-bottom box in the band. With top -30 and bottom 8, the
        // baseline is 25 - 19 + 30 = 36.
        mbaseline_y = (int) ((mTargetRectHeight /2)-(fontMetrics.bottom-fontMetrics.top)/2-fontMetrics.top);
	}
	public void clear() { 
	      Canvas canvas = new Canvas();
	      Paint paint = new Paint(); 
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
	      canvas.drawPaint(paint);
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	/**
	 * Each run advances exactly one phase. A line grows by LINE_STEP_ADD and is clamped to
	 * LINE_WIDTH; with a width of 106 and a step of 5, a line fills in 22 runs. The next line
	 * starts only once the one before it is full.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			if(LINE1_STEP < LINE_WIDTH){
				LINE1_STEP+= LINE_STEP_ADD;
				if(LINE1_STEP > LINE_WIDTH){
					LINE1_STEP = LINE_WIDTH;
				}
			}else if(LINE2_STEP < LINE_WIDTH){
				ISShow_Text2_flag = true;
				LINE2_STEP+= LINE_STEP_ADD;
				if(LINE2_STEP > LINE_WIDTH){
					LINE2_STEP = LINE_WIDTH;
				}
			}else if(LINE3_STEP < LINE_WIDTH){
				ISShow_Text3_flag = true;
				LINE3_STEP += LINE_STEP_ADD;
				if(LINE3_STEP > LINE_WIDTH){
					LINE3_STEP = LINE_WIDTH;
				}
			}else{
				ISShow_Text4_flag = true;
			}
			// postInvalidate queues a redraw without needing to be on the UI thread.
			postInvalidate();
			// The last phase ends the chain, so timerStop fires once per run sequence.
			if(!ISShow_Text4_flag){
				mHandler.postDelayed(mRunnable, 40);// 40是时间毫秒
			}else{
				if(mTimerCallBackInterface!=null){
					mTimerCallBackInterface.timerStop();
				}
			}
		}
	};
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		clear();
		// maxRight is the left edge of the next label. Each label slot advances it by the label's
		// width, a gap, the full LINE_WIDTH and another gap, whether or not that line is full yet.
		float maxRight = 0.0f;
		canvas.drawText(NETUP_STR1, maxRight, mbaseline_y, mPaintText);
		maxRight += STR1_WIDTH;
		maxRight += TEXT_LINE_GAP;
		// Lines are drawn at half the band height, so they sit level with the vertically centered
		// text.
		canvas.drawLine(maxRight, (mTargetRectHeight /2), maxRight + LINE1_STEP, (mTargetRectHeight /2), mPaintWhiteLink);
		maxRight += TEXT_LINE_GAP;
		maxRight+=LINE_WIDTH;
		// Later labels and their lines appear only after their phase flag is set, but their slots
		// are reserved either way, so nothing already on screen shifts.
		if(ISShow_Text2_flag){
			canvas.drawText(NETUP_STR2, maxRight, mbaseline_y, mPaintText);
			float lineStart = STR2_WIDTH + maxRight + TEXT_LINE_GAP;
			canvas.drawLine(lineStart, (mTargetRectHeight /2), lineStart + LINE2_STEP, (mTargetRectHeight /2), mPaintWhiteLink);
		}
		maxRight += STR2_WIDTH;
		maxRight += TEXT_LINE_GAP;
		maxRight += TEXT_LINE_GAP;
		maxRight+=LINE_WIDTH;
		if(ISShow_Text3_flag){
    		canvas.drawText(NETUP_STR3, maxRight, mbaseline_y, mPaintText);
    		float lineStart = STR3_WIDTH + maxRight + TEXT_LINE_GAP;
    		canvas.drawLine(lineStart, (mTargetRectHeight /2), lineStart + LINE3_STEP, (mTargetRectHeight /2), mPaintWhiteLink);
		}	
		maxRight += STR3_WIDTH;
		maxRight += TEXT_LINE_GAP;
		maxRight += TEXT_LINE_GAP;
		maxRight+=LINE_WIDTH;
		if(ISShow_Text4_flag){
			canvas.drawText(NETUP_STR4, maxRight, mbaseline_y, mPaintText);
		}
		
	}
	/**
	 * init runs again here, so paints and the static widths are rebuilt from current resources
	 * before the first run is posted.
	 */
	public void setStart(){
		LINE1_STEP = 0;
		LINE2_STEP = 0;
		LINE3_STEP = 0;
		LINE4_STEP = 0;
		ISShow_Text2_flag = false;
		ISShow_Text3_flag = false;
		ISShow_Text4_flag = false;
		init();
		mHandler.post(mRunnable);
	}
	/**
	 * Only removes pending runs. Line lengths and flags stay as they are until the next setStart.
	 */
	public void setStop() {
		mHandler.removeCallbacks(mRunnable);
	}
	public void setTimerStop(TimerCallBackInterface mTimerCallBack){
		this.mTimerCallBackInterface = mTimerCallBack;
	}
	public interface TimerCallBackInterface {
		public void timerStop();
	}
}
