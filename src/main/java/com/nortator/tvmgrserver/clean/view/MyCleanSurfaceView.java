/*
 * Draws an animated circular cleanup gauge on a SurfaceView. It shows a translucent band across
 * the circle, a moving indicator and scan bitmap, a filled circle, status and percent text, and
 * two translucent rings. init measures the text, and setGeometry turns dp sizes into pixel
 * positions and the ring radii from those measurements. setIndicator and setColors supply the
 * bitmap and the gradient. While running is true, run posts drawTask to the handler every 10 ms,
 * and surfaceCreated posts one draw as soon as the surface exists. finishScan ends that loop and
 * passes resultValue to the listener.
 */
package com.nortator.tvmgrserver.clean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MyCleanSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable{
	
	private Canvas canvas;
	private SurfaceHolder holder;
	private PaintFlagsDrawFilter drawFilter=null;
	/**
	 * Static, and overwritten by each new instance's init. dpToPx and scaleSize read it, so they
	 * only work after some instance has been constructed.
	 */
	private static Context appContext;
	private Paint ringPaint;
	private Paint innerRingPaint;
	private Paint memoryPaint;
	private Paint bestStatePaint;
	private Paint percentPaint;


	float centerX=100;
	float centerY=100;
	/**
	 * Static copies of the center shared by every instance. The band's top and bottom and the
	 * indicator's y are computed from them.
	 */
	static float prevCenterX=100;
	static float prevCenterY=100;

	private float ringStroke=12;
	private float innerStroke=4;
	private float radius=60;
	private float scanSpan;
	private float innerRingRadius;
	private float outerRingRadius;

    private  Paint scanPaint;


	private int ringColor=0xFFFFFFFF;
	private int secondaryColor=0xFFA7BECE;
	private int accentColor=0xFF029909;

	private String fillColorHex="#000000";
	private String textColorHex="#FFFFFFFF";
	String percentText="50%";
	private int memoryTextSize=15;
	private int percentTextSize=60;
	private int bestStateTextSize=30;

	private String memoryText;
	private String performanceText;
	private String bestStateText;
	private float marginPx=10;
	private float percentTextY;
	private float memoryTextY;
	private float performanceTextY;
	private float bestStateTextY;

	Paint circlePaint;
	private Paint fillPaint;

	boolean showMemoryText=true;
	boolean showBestState=false;
	boolean scanning=false;
	/**
	 * Cleared by surfaceDestroyed, finishScan and the back key. Nothing in this class sets it back
	 * to true, so the loop in run cannot restart on the same view.
	 */
	private boolean running=true;

	int progress;
	int displayedProgress;
	int maxProgress;

	private Bitmap indicatorBitmap;

	private float indicatorX;
	private float indicatorY;
	private float indicatorLimitX;


	private float scanRectLeft;
	private float scanRectTop;
	private float scanRectRight;
	private float scanRectBottom;
	float scanStartX;
	float scanX;

	private Bitmap scanBitmap;
	private Bitmap[] frames;
	int tickCount;
	boolean animating=true;

	boolean paused=true;
	float strokeMin=9;
	float strokeMax=15;


	List<Integer> gradientColors=new ArrayList<Integer>();
	private int gradientSteps=50;

	private int memoryTextWidth;
	private int performanceTextWidth;
	private int percentTextWidth;
	private int bestStateTextWidth;
	private int memoryTextHeight;
	private int performanceTextHeight;
	private int bestStateTextHeight;
	private int percentTextHeight;

	public MyCleanSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public MyCleanSurfaceView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCleanSurfaceView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}
	
	
	/**
	 * The static context is set first because scaleSize and dpToPx below need it. The text widths
	 * and heights measured here are later used by setGeometry to place each line, so changing a
	 * text size after init leaves those positions stale.
	 */
	private void init(final Context context){
		appContext=context;

		holder = getHolder();
        holder.addCallback(this);

		memoryText=appContext.getString(R.string.memory_used);
		performanceText=appContext.getString(R.string.performance_improvement);
		bestStateText=appContext.getString(R.string.best_state);


		drawFilter=new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG);
		
		ringPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);

		innerRingPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		innerRingPaint.setAntiAlias(true);
		innerRingPaint.setStyle(Paint.Style.STROKE);

		circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setAntiAlias(true);


		memoryPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		memoryPaint.setColor(Color.parseColor(textColorHex));

		memoryPaint.setTextSize(scaleSize(memoryTextSize));
		memoryPaint.setTextAlign(Paint.Align.CENTER);

		percentPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		percentPaint.setColor(Color.parseColor(textColorHex));
		percentPaint.setTextSize(scaleSize(percentTextSize));
		percentPaint.setFakeBoldText(true);
		percentPaint.setTextAlign(Paint.Align.CENTER);
		percentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		percentPaint.setShadowLayer(3f, 0f, 3f, Color.parseColor("#3B3B3B"));

		bestStatePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		bestStatePaint.setColor(Color.parseColor(textColorHex));
		bestStatePaint.setTextSize(scaleSize(bestStateTextSize));
		bestStatePaint.setTextAlign(Paint.Align.CENTER);

		fillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor(fillColorHex));
		fillPaint.setStyle(Paint.Style.FILL);

		fillPaint.setAntiAlias(true);
		// An alpha of 76 out of 255 gives the band about 30% opacity.
		fillPaint.setAlpha(76);
		scanPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

		scanPaint.setAntiAlias(true);

		marginPx=dpToPx(35f);
		memoryTextWidth =(int)memoryPaint.measureText(memoryText);
		performanceTextWidth = (int) memoryPaint.measureText(performanceText);
		percentTextWidth =(int)percentPaint.measureText(percentText);
		bestStateTextWidth =(int)memoryPaint.measureText(bestStateText);

		Paint.FontMetrics metrics = memoryPaint.getFontMetrics();
		// The height is descent minus top. The memory, performance and best-state lines are all
		// measured with memoryPaint, so they get the same height.
		memoryTextHeight=(int)Math.ceil(metrics.descent-metrics.top);
		performanceTextHeight = (int) Math.ceil(metrics.descent - metrics.top);
		bestStateTextHeight=(int)Math.ceil(metrics.descent-metrics.top);
		Paint.FontMetrics metrics1 = percentPaint.getFontMetrics();
		percentTextHeight=(int)Math.ceil(metrics1.descent-metrics1.top);
		DebugLog.log("height","Percent:"+percentTextHeight);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder,
                               int arg1, int arg2, int arg3) {


	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Draws one frame as soon as the surface exists, independent of the loop in run.
		handler.post(drawTask);
	}
	/**
	 * Locks the surface under the holder lock, which run also takes, and clears it with a CLEAR
	 * xfermode so nothing from the previous frame remains. It then paints the band, indicator,
	 * circle, text and rings. Exceptions are printed, and the finally block still posts the
	 * canvas.
	 */
	final void draw(){
		try{ 
			if(holder!=null){
				synchronized (holder) {
					canvas=holder.lockCanvas();

                    //Clear canvas
                    scanPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPaint(scanPaint);


                    // Set the paint mode to PorterDuff.Mode.DST_OVER
                    scanPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
					// The band spans centerY ± radius/2, and at that height the circle's
					// half-width is √3/2 × radius. This left edge therefore meets the circle
					// exactly at the band's corners. Example: radius 60 gives centerX − 51.96.
					scanRectLeft = (float) (centerX -  Math.sqrt(3) * radius / 2);
					// The DST_OVER mode set above makes the scan bitmap drawn later land beneath
					// the band and indicator already on the canvas, not over them.
					canvas.drawRect(scanRectLeft, scanRectTop, scanRectRight, scanRectBottom, fillPaint);
					if(scanning){
                        indicatorX=scanStartX+centerY;
						// Left of this x, half a radius before the center, the indicator is
						// clipped to the band. Further right it is drawn unclipped.
						indicatorLimitX = centerX - radius / 2;

						if (indicatorX < indicatorLimitX) {
							canvas.save();
							canvas.clipRect(scanRectLeft,scanRectTop,scanRectRight,scanRectBottom);
							canvas.drawBitmap(indicatorBitmap, indicatorX, indicatorY, circlePaint);
							canvas.restore();
						} else {
							canvas.drawBitmap(indicatorBitmap, indicatorX, indicatorY, circlePaint);
						}
						canvas.drawBitmap(scanBitmap, scanX, scanRectTop, scanPaint);
						DebugLog.log("scan","scan x:"+scanX+"\t scan y:"+scanRectTop);
					}
					canvas.drawCircle(centerX,centerY, radius, circlePaint);
					// The filter adds anti-aliasing to everything drawn after it in this frame:
					// the text and both rings.
					canvas.setDrawFilter(drawFilter);

					// The best-state line replaces both the status line and the percentage.
					// Otherwise showMemoryText picks the memory or the performance label, both
					// drawn with memoryPaint.
					if (showBestState) {
						canvas.drawText(bestStateText, centerX, bestStateTextY, bestStatePaint);
					} else {
						if (showMemoryText)
							canvas.drawText(memoryText, centerX, memoryTextY, memoryPaint);
						else
							canvas.drawText(performanceText, centerX, performanceTextY, memoryPaint);
						canvas.drawText(percentText, centerX, percentTextY, percentPaint);
					}
					// The stroke is ringStroke wide and centered on innerRingRadius, so this ring
					// covers radius to radius + ringStroke, in circlePaint's color at alpha 100.
					innerRingPaint.setColor(circlePaint.getColor());
                    innerRingPaint.setAlpha(100);
                    innerRingPaint.setStrokeWidth(ringStroke);
                    canvas.drawCircle(centerX, centerY, innerRingRadius, innerRingPaint);
					// This ring is innerStroke wide around outerRingRadius. It sits directly
					// outside the first ring, from radius + ringStroke to radius + ringStroke +
					// innerStroke.
					ringPaint.setColor(this.ringColor);
					ringPaint.setAlpha(50);
					ringPaint.setStrokeWidth(innerStroke);
                    canvas.drawCircle(centerX, centerY, outerRingRadius, ringPaint);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(canvas!=null)
				holder.unlockCanvasAndPost(canvas);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop in run, then blocks for 300 ms so the loop, which wakes every 10 ms, can
		// see the flag before the surface goes away.
		running=false;
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

    public void setColors(String[] colors){
		buildGradient(colors);
	}

	public  void setProgress(int progress) {
		this.progress=progress;
		this.displayedProgress=this.progress;
	}
	public void setMaxProgress(int max) {
		maxProgress=max;
	}

	/**
	 * Blocks the calling thread for one second before stopping the loop, then passes resultValue
	 * to the listener. setListener must have been called first, or onFinish is invoked on null.
	 */
	public  void finishScan() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		running=false;
		listener.onFinish(resultValue);
	}

	/**
	 * Appends gradientSteps colors for each adjacent pair of stops, so n stops add 50 × (n − 1)
	 * entries; a single stop or an empty array adds none. The list is never cleared, so a second
	 * setColors call appends after the first gradient.
	 */
	private void buildGradient(String[] colors) {
		//Add Gradient by calculating steps
		for (int i = 0, l = colors.length; i < l; i++) {
			// i < l always holds inside the loop. Only the i != l − 1 test matters, and it keeps
			// colors[i + 1] in range.
			if (i < l && i != l - 1) {
				addGradientSteps(colors[i], colors[i + 1], gradientSteps);
			}
		}
		DebugLog.log("colorlist",String.valueOf(gradientColors.size()));
	}

	/**
	 * Produces steps colors starting at hexColor1 and stopping before hexColor2.
	 */
	public void addGradientSteps(String hexColor1, String hexColor2, int steps) {
		int[] color1 = parseHexColor(hexColor1);
		int[] color2 = parseHexColor(hexColor2);

		int[] stepColor = new int[3];

		for (int i = 0; i < steps; i++) {
			for (int j = 0; j < 3; j++) {
				// Each channel's per-step change is divided before it is multiplied, so it is
				// truncated toward zero. Example: going from 00 to FF in 50 steps moves 255 / 50 =
				// 5 per step, giving 0, 5, …, 245, so FF is never reached.
				stepColor[j] = color1[j] + (((color2[j] - color1[j]) / steps) * i);
			}
			String calculatedHexColor = toHexColor(stepColor);
			int colorInt = Color.rgb(stepColor[0],stepColor[1],stepColor[2]);
			gradientColors.add(colorInt);
		}
	}
	/**
	 * Expects "#RRGGBB": characters 1–6 are read as three two-digit hex channels. A shorter string
	 * throws StringIndexOutOfBoundsException, non-hex characters throw NumberFormatException, and
	 * "#AARRGGBB" would be read as its first three bytes.
	 */
	public int[] parseHexColor(String hex) {
		int[] intColor = new int[3];
		intColor[0] = Integer.valueOf(hex.substring(1, 3), 16);
		intColor[1] = Integer.valueOf(hex.substring(3, 5), 16);
		intColor[2] = Integer.valueOf(hex.substring(5, 7), 16);
		return intColor;
	}

	public static String toHexColor(int[] color) {

		StringBuilder hexColor = new StringBuilder("#");
		hexColor.append(toHexByte(color[0]))
				.append(toHexByte(color[1]))
				.append(toHexByte(color[2]));
		return hexColor.toString();
	}

	private static String toHexByte(int i) {
		// Keeps only the low 8 bits and left-pads to two uppercase digits, so 10 gives "0A" and
		// 256 gives "00".
		StringBuilder H = new StringBuilder(Integer.toHexString(i & 0xFF));
		while (H.length() < 2)
			H.insert(0, "0");
		return H.toString().toUpperCase();
	}

	/**
	 * All five arguments are dp and are converted to pixels here. Example at density 1 with radius
	 * 60, ring stroke 12 and inner stroke 4: the inner ring radius is 66, the outer ring radius is
	 * 74, and the band reaches 76 px right of the center. The scan bitmap is rebuilt on every
	 * call.
	 */
	public void setGeometry(float _centerX, float _centerY,float _radius,float _ringStroke,float _innerStroke) {
		centerX = dpToPx(_centerX);
		centerY = dpToPx(_centerY);

		radius=dpToPx(_radius);

		ringStroke=dpToPx(_ringStroke);
		innerStroke=dpToPx(_innerStroke);

		scanSpan=radius+ringStroke+innerStroke;
		innerRingRadius = radius + ringStroke / 2; // inner ring center radius
		outerRingRadius = radius + ringStroke + innerStroke / 2; // outer ring center radius

		prevCenterX	= centerX;
		prevCenterY   = centerY;

		scanStartX = centerX;
		// The band's top and bottom use the static prevCenterY, which was just set to this
		// instance's centerY.
		scanRectTop=prevCenterY - radius / 2;
		scanRectRight=centerX+scanSpan;
		scanRectBottom=prevCenterY + radius / 2;
		bestStateTextY=centerY+ bestStateTextHeight/2;
		memoryTextY = centerY + memoryTextHeight + dpToPx(20f);
		performanceTextY = centerY + performanceTextHeight + dpToPx(20f);
		// The percent baseline sits a quarter of its text height below the center. The memory and
		// performance labels sit a full text height plus 20 dp below it.
		percentTextY=centerY+ percentTextHeight/4;
		DebugLog.log("info","XPoint:"+centerX+"\nYPoint:"+centerY);
		scanBitmap=createScanBitmap();

		DebugLog.log("bitmap","width:"+this.scanBitmap.getWidth()+"\t height:"+this.scanBitmap.getHeight());
 	}

	public void setFrames(Bitmap[] frames){
		this.frames=frames;
	}
	public void setIndicator(Bitmap bitmap){
		this.indicatorBitmap = bitmap;
		// Reads the static prevCenterY. Call it after setGeometry so the indicator is centered on
		// the gauge; before that it centers on the default 100 px.
		indicatorY = prevCenterY - this.indicatorBitmap.getHeight() / 2;
	}

    /**
     * Each task receives this view. The no-argument Handler binds to the looper of the thread that
     * constructs the view, so posted tasks run on that thread.
     */
    Runnable animationTask = new AnimationTask(this);
    Handler handler = new android.os.Handler();
    Runnable drawTask = new DrawTask(this);
    Runnable scanTask = new ScanTask(this);
    Runnable finishTask = new FinishTask(this);

    int lastIndex = -1;
    int resultValue;

    /**
     * Adding 0.5 before the cast rounds positive values to the nearest pixel. Example: 35 dp at
     * density 1.5 gives (int)(52.5 + 0.5) = 53.
     */
    public static int dpToPx(float num) {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        return (int) ((num * metrics.density) + 0.5f);
    }
	/**
	 * Like dpToPx, this reads the static appContext set by init.
	 */
	public static int scaleSize(int num){
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		// The product is truncated to an int after the multiply. At 1.5, 15 gives 22, and at 0.75
		// it gives 11.
		return (int)(metrics.density*num);
	}

    boolean enabled = true;

    /**
     * Scales the scan drawable to half a radius wide and one radius tall, which matches the band's
     * height. Example: radius 60 with a 30×120 source gives scale factors 1.0 and 0.5.
     */
    private Bitmap createScanBitmap(){

		Bitmap originalBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.scan);
		int originalWidth=originalBitmap.getWidth();
		int originalHeight=originalBitmap.getHeight();

		float targetWidth=radius/2;
		float targetHeight=radius;

		float scaleWidth=targetWidth/originalWidth;
		float scaleHeight=targetHeight/originalHeight;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth,scaleHeight);//scale degree
		Bitmap scaleBitmap=Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);

		return scaleBitmap;
	}

    float dotGap=15;
    ScanFinishListener listener;

    public interface ScanFinishListener{
		void onFinish(int value);
    }

    public void setListener(ScanFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Each pass sleeps 10 ms while holding the holder lock that draw also takes, then posts
     * drawTask. Exceptions are printed and the loop continues until running turns false.
     */
    @Override
	public void run() {
		while(running){
			try {
				synchronized (holder) {
					Thread.sleep(10);
					handler.post(drawTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears running so the draw loop stops. The key still goes on to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			running=false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
