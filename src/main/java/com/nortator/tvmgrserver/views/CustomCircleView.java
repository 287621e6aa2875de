/*
 * Draws a background image scaled into a square centred on the display's centre, sized by a
 * dimension resource; every constructor runs init, which builds the paints and then initdata,
 * which places the circle bounds. Animation state is driven by runnables on one Handler that
 * repost themselves and hand off to each other: mRunnable0 lowers startAngle to 175 and starts
 * mRunnable1, which adds pairs of Tick arcs until its angle reaches 0. After that round,
 * mRunnableLine runs and starts mRunnable0 again, for three rounds in total. stopAnimation cancels
 * whichever step is pending.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.nortator.tvmgrserver.R;

import java.util.ArrayList;
import java.util.List;

public class CustomCircleView extends View{
	
	private String TAG = CustomCircleView.class.getSimpleName();

	/**
	 * Display density scale, read in every constructor before init runs.
	 */
	private float mdensity = 1;
	private Context mContext;

	private int color_circle_out = Color.parseColor("#80ffffff");          //最外层圆圈的颜色
	private int color_circle_middle = Color.parseColor("#CC77dfff");       //中间层圆圈的颜色
	private int color_circle_in = Color.parseColor("#7fffffff");           //内层圆圈的颜色
	private int color_line = Color.parseColor("#ffffff");                  //线条的颜色
	private int color_fill_in = Color.parseColor("#1Affffff");             //内层圆圈需要填充的颜色

	private int color_fill_in_bottom = Color.parseColor("#3385ce");
	/**
	 * As an ARGB int this has alpha 0, so it is fully transparent black, unlike the parsed bottom
	 * colour, which has full alpha.
	 */
	private int color_fill_in_top = 0x000000;
	/**
	 * Set in initdata from the display size, not the view's measured size, so the drawing is
	 * centred on the screen only when the view's origin is the screen's origin.
	 */
	private float mCenterX = 0;                      //圆心的X坐标
	private float mCenterY = 0;

	private float mCenterX1 = 0;                      //圆心的X坐标
	private float mCenterY1 = 0;
	
	private float mCenterX2 = 0;                      //圆心的X坐标
	private float mCenterY2 = 0;
	
	private float mCenterX3 = 0;                      //圆心的X坐标
	private float mCenterY3 = 0;
	/**
	 * Square bounds of side 2*radius around the centre; onDraw scales the background bitmap into
	 * this one.
	 */
	private RectF mRectF1 = null;
	private RectF mRectF2 = null;
	private RectF mRectF3 = null;

	private float radius;                            //最外层扇形的半径
	private float radius2;                           //middle层扇形的半径
	float radius3;                                   //内层园的半径
	float circlespace;                               //内层圆半径的距离
	
	private float strokewidth = 1;                            //最外层圆的线条宽度
	private float strokewidth2 = 10;                          //middle层圆的线条宽度
	private float strokewidth3 = 3;                           //内层圆的线条宽度
	
	float mLineHeight;
	private float mLineStartX;
	private float mLineStartY;
	private float mLineWidth;
	
	private Paint mPaint_circle_out = null;
	private Paint mPaint_circle_middle = null;
	private Paint mPaint_circle_in = null;
	private Paint mPaint_circle_in_fill = null;
	private Paint mPaint_circle_in_shape = null;
	private Paint mPaint_line = null;
	private Paint mPaint_bitmap = null;
	
	private RectF mRectF = null;
	/**
	 * Degrees; mRunnable0 lowers it from 180 to 175, and mRunnable1 resets it to 180 at the end of
	 * each round.
	 */
	float startAngle = 180;
	float progress = 0;
	float speed = 10;
	boolean flag_tick_start = false;
	Handler mHandler = new Handler();
	boolean flag_tick = false;
	float startAngleA = 0;
	float startAngleAing = 0;
	float progress1 = 0;
	float startAngleB = 0;
	List<Tick> mListTick = new ArrayList<Tick>();
	
	boolean flag_link = false;
	
	int mLineSpace = 0;
	int mLineCount = 0;	                        //需要删除的竖线的个数
	int num = 0;                                //转换次数记录值，目前是转3次

	/**
	 * With tickwidth and tickspace both 0.5 degrees, each tick plus its gap spans 1 degree, so 360
	 * ticks go once round the circle.
	 */
	private int tickcount = 360;
	float tickwidth = (float)0.5;
	float tickspace = (float)0.5;
	public interface CallBackInterface
	{
		public void CleanStop();
	}
	
	public CallBackInterface mCallBackInterface;
	public void setCallBackInterface(CallBackInterface callBackInterface)
	{
		mCallBackInterface = callBackInterface;
	}
	
	/**
	 * Each constructor stores the context and density before init, because init reads its
	 * resources through mContext.
	 */
	public CustomCircleView(Context context) {
		super(context);
		mContext = context;
		mdensity = context.getResources().getDisplayMetrics().density;   
		init();
	}
	
	public CustomCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mdensity = context.getResources().getDisplayMetrics().density;   
		init();
	}
	
	public CustomCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		  super(context, attrs, defStyleAttr);
		  mContext = context;
		  mdensity = context.getResources().getDisplayMetrics().density;   
	      init();
	}
	
	public void startAnimation()
	{
	}
	
	public void stopAnimation()
	{
		// A null token removes every pending callback and message on this Handler, which stops the
		// self-reposting runnables.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	final void init()
	{
		// getDimension returns pixels already scaled for density, so all radii and circlespace are
		// in pixels.
		radius =  mContext.getResources().getDimension(R.dimen.dp_137);                //最外层扇形的半径
		radius2 =  mContext.getResources().getDimension(R.dimen.dp_127);                //中间空心圆的半径
		radius3 =  mContext.getResources().getDimension(R.dimen.dp_117);                //内层实心圆的半径
		circlespace =  mContext.getResources().getDimension(R.dimen.dp_100);            //内层圆半径的距离
		
		//画笔的创建
		mPaint_circle_out = new Paint();
		mPaint_circle_out.setAntiAlias(true);
		mPaint_circle_out.setStrokeWidth(strokewidth);
		mPaint_circle_out.setStyle(Paint.Style.STROKE);
		mPaint_circle_out.setColor(color_circle_out);
		
		mPaint_circle_middle = new Paint();
		mPaint_circle_middle.setAntiAlias(true);
		mPaint_circle_middle.setStrokeWidth(strokewidth2);
		mPaint_circle_middle.setStyle(Paint.Style.STROKE);
		mPaint_circle_middle.setColor(color_circle_middle);
		
		mPaint_circle_in = new Paint();
		mPaint_circle_in.setAntiAlias(true);
		mPaint_circle_in.setStrokeWidth(strokewidth3);
		mPaint_circle_in.setStyle(Paint.Style.STROKE);
		mPaint_circle_in.setColor(color_circle_in);
		
		mPaint_circle_in_fill = new Paint();
		mPaint_circle_in_fill.setAntiAlias(true);
		mPaint_circle_in_fill.setStyle(Paint.Style.FILL);
		mPaint_circle_in_fill.setColor(color_fill_in);
		
		mPaint_circle_in_shape = new Paint();
		mPaint_circle_in_shape.setAntiAlias(true);
		mPaint_circle_in_shape.setStrokeWidth(strokewidth3);
		mPaint_circle_in_shape.setStyle(Paint.Style.FILL);
		
		mPaint_line = new Paint();
		mPaint_line.setAntiAlias(true);
		mPaint_line.setStrokeWidth(strokewidth);
		mPaint_line.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint_line.setColor(color_line);
		
		mPaint_bitmap = new Paint(Paint.ANTI_ALIAS_FLAG);  
		/* 设置抗抖动，防止图片失真 */  
		mPaint_bitmap.setFilterBitmap(true);  
		mPaint_bitmap.setDither(true);  

		// Must run after the radii are set, because the rectangles are built from them.
		initdata();
	}

	//用数据进行初始化
	private void initdata()
	{
		
        // Integer division drops the half pixel on odd sizes; for example, a width of 1081 gives a
        // centre X of 540.
        final DisplayMetrics dm = getResources().getDisplayMetrics();  
        mCenterX = dm.widthPixels/2;
        mCenterY = dm.heightPixels/2;
        
        mCenterX1 = mCenterX;                    //圆心的X坐标
		mCenterY1 = mCenterY;
		mCenterX2 = mCenterX;                    //圆心的X坐标
		mCenterY2 = mCenterY;
		mCenterX3 = mCenterX;                    //圆心的X坐标
		mCenterY3 = mCenterY;
		mRectF1 = new RectF(mCenterX1 - radius, mCenterY1 - radius,
				mCenterX1 + radius, mCenterY1 + radius);

		mRectF2 = new RectF(mCenterX - radius2, mCenterY - radius2,
				mCenterX + radius2, mCenterY + radius2);
		
		mRectF3 = new RectF(mCenterX3 - radius3, mCenterY3 - radius3,
				mCenterX3 + radius3, mCenterY3 + radius3);
		
		mLineStartX = mCenterX;
		// The vertical line starts at the bottom edge of the inner circle.
		mLineStartY = mCenterY+radius3;
		mLineHeight = 0;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }
    
    /**
     * Returns the exact size for EXACTLY; otherwise it returns padding plus the suggested minimum,
     * adjusted for AT_MOST as below.
     */
    private int measure(int measureSpec, boolean isWidth) 
    {
    	int mResult = 0;
    	
    	int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        
        //根据MeasureSpec的类型进行判断
        if (specMode == MeasureSpec.EXACTLY) //match_parent或者直接写死
        {
            mResult = specSize;
        } 
        else 
        {  
            //wrap_content
            int value = padding;
            value += isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) 
            {
            	if(isWidth)
            	{
            		// For width, AT_MOST takes the larger value, so wrap_content fills the offered
            		// width; a spec of 1080 with no padding or minimum gives 1080.
            		value = Math.max(value, specSize);
            	}
            	else
            	{
            		// For height, AT_MOST takes the smaller value, so with no padding or minimum
            		// wrap_content measures 0 tall.
            		value = Math.min(value, specSize);
            	}
            }
            mResult = value;
        }
	    return mResult;
    }
    
    private void setMiddleCircleCanvas(Canvas canvas)
    {
    	// Starting at minus half a tick centres the first tick on 0 degrees; with the defaults,
    	// ticks start at -0.25, 0.75, 1.75 and so on.
    	float startAngle = -tickwidth/2;
    	float sweepAngle = tickwidth;
    	for(int i=0;i<tickcount;i++)
    	{
    		
    		mPaint_circle_middle.setColor(color_circle_middle);
    		canvas.drawArc(mRectF2, startAngle, sweepAngle, false, mPaint_circle_middle);
    		startAngle = startAngle + sweepAngle + tickspace;
    	}

    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A null source rectangle scales the whole bitmap into mRectF1; the drawable is fetched on
		// every draw and must be a BitmapDrawable for the cast to succeed.
		canvas.drawBitmap(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.scan_bg)).getBitmap(), null,  
				mRectF1, mPaint_bitmap);
	}
	
	
	/**
	 * Scales by density and truncates; for example, density 1.5 and size 15 give 22.
	 */
	public int adjustFontSize(int fontSize) {
		return (int) (mContext.getResources().getDisplayMetrics().density
				* fontSize);
	}
	
	
	/**
	 * One short arc on the circle, given as a start and sweep in degrees.
	 */
	class Tick
	{
		private float startAngle;
		private float sweepAngle;
		public float getStartAngle()
		{
			return startAngle;
		}
		
		public float getSweepAngle()
		{
			return sweepAngle;
		}
		
		public void setStartAngle(float startAngle)
		{
			this.startAngle = startAngle;
		}
		
		public void setSweepAngle(float sweepAngle)
		{
			this.sweepAngle = sweepAngle;
		}
	}
	
	
	/**
	 * Every 100 ms it lowers startAngle by speed/2 and raises progress by speed. From 180, one
	 * step gives 175 and progress 10; the next run fails the test and hands off to mRunnable1.
	 */
	Runnable mRunnable0 = new Runnable(){  
	    @Override  
	    public void run() 
	    {  
	    	if(startAngle > 175)
	    	{
		   	  flag_tick_start = true;
		   	  progress += speed;
			  startAngle -= speed/2;
			  
	          postInvalidate();
	          mHandler.postDelayed(mRunnable0, 100);
	    	}
	    	else
	    	{
	    		startAngle = 175;
	    		// Seeds the two tick slots beside 175: A at 174.5 moving down and B at 176 moving
	    		// up.
	    		startAngleA = startAngle - tickspace;
	    		startAngleB = startAngle + tickspace + tickwidth;
	    		startAngleAing = startAngleA;
	    		flag_tick = true;
	    		mHandler.postDelayed(mRunnable1, 100);
	    	}
	    }     
	};  
	
	   /**
	    * 画靠近圆心的线，开始高度0
	    */
	   protected float pregress_line = 10;
	   /**
	    * Grows mLineHeight by 10 every 10 ms until it reaches the inner circle's diameter.
	    */
	   Runnable mRunnable_Line = new Runnable(){
		   @Override
		      public void run() {
			   if(mLineHeight < radius3*2)
			   {
				   mLineHeight += pregress_line;
				   mLineCount ++;
		           postInvalidate();
		           mHandler.postDelayed(mRunnable_Line, 10);
			   }
			   else
			   {
				   mLineCount=0;
				   // init rebuilds the paints and, through initdata, resets mLineHeight to 0, so
				   // the line grows again after 100 ms; this chain ends only when its callbacks
				   // are removed.
				   init();
				   postInvalidate();
		           mHandler.postDelayed(mRunnable_Line, 100);
			   }
		      }     
		  };  
	   
	   Runnable mRunnable1 = new Runnable(){  
		    @Override  
		    public void run() 
		    { 
		    	// On the first run after the handoff, startAngleAing equals startAngleA, so this
		    	// is skipped. After one step of 5 degrees it is below startAngleA - tickwidth.
		    	// Each later run then adds a pair: first A 169.5 and B 176, then slots A 173.5 and
		    	// B 177.
		    	if(startAngleAing <= (startAngleA - tickwidth) )
		    	{
		    		Tick tickA = new Tick();
		    		tickA.setStartAngle(startAngleAing);
		    		tickA.setSweepAngle(tickwidth);
		    		Tick tickB = new Tick();
		    		tickB.setStartAngle(startAngleB);
		    		tickB.setSweepAngle(tickwidth);
		    		mListTick.add(tickA);
		    		mListTick.add(tickB); 
		    		
		    		// A steps down and B steps up by one tick plus gap, which is 1 degree with the
		    		// defaults.
		    		startAngleA = startAngleA - tickwidth - tickspace; 
		    		startAngleAing = startAngleA;
		    		progress1 = 0;
		    		startAngleB += tickwidth + tickspace;
		    	}

		    	progress1 =  progress1 + speed/2;//progress1 要大于tickwidth+tickspace
		    	startAngleAing = startAngleAing-speed/2;
		    	startAngleB = startAngleB;
		          postInvalidate();
		          // The round ends once the moving A angle reaches 0. All angle state is reset so
		          // that mRunnable0 can start the next round from 180.
		          if(startAngleAing <= (0))
		          {
		        	  num++;

		        	  startAngle = 180;
		        	  progress = 0;
		              startAngleA = 0;
		              startAngleAing = 0;
		              progress1 = 0;
		          	  startAngleB = 0;
		  	          mHandler.removeCallbacks(mRunnable1);
		  	          flag_tick = false;
		  	          // num counts finished rounds; after the third, all three chained runnables
		  	          // are removed instead of starting the line step.
		  	          if(num<3)
		  	          {
		  	        	  mHandler.post(mRunnableLine);
		  	          }
		  	          else
		  	          {
		  	        	  mHandler.removeCallbacks(mRunnable0);
		  	        	  mHandler.removeCallbacks(mRunnable1);
		  	        	  mHandler.removeCallbacks(mRunnableLine);
		  	          }
		          }
		          else
		          {
		        	  mHandler.postDelayed(mRunnable1, 100);
		          }
		    }     
		};
		
		
		Runnable mRunnableLine = new Runnable() {
			
			@Override
			public void run() {
				// Clearing mListTick discards the arcs collected during the round just ended.
				flag_link = true;
				mListTick.clear();
				flag_tick_start = false;
				// mLineSpace keeps its value between rounds, so once it reaches circlespace, later
				// passes take the else branch at once; otherwise it grows by 5 every 50 ms.
				if(mLineSpace< circlespace)
				{
					mLineSpace += 5;
					postInvalidate();
					mHandler.postDelayed(mRunnableLine, 50);
				}
				else
				{
					mLineCount ++;
					flag_link = false;
					mHandler.removeCallbacks(mRunnableLine);
					// Restarts the angle sweep, which begins the next round.
					mHandler.postDelayed(mRunnable0, 100);
				}
			}
		};
}
