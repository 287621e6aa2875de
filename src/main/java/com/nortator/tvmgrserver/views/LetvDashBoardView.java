/*
 * Draws a speed gauge as a custom Android view: a 270-degree background arc, a gradient arc whose
 * sweep tracks the current angle, and a pointer bitmap rotated to that same angle. Callers pass
 * seven scale values to setCoord, then call setProgress. setProgress maps the speed to an angle
 * over six equal 45-degree segments and animates drawAngle from the previous target; each frame
 * goes through setDrawAngle and a redraw. Layout sizes and the gradient shader are computed from
 * the view width on the first onDraw and then reused.
 */
package com.nortator.tvmgrserver.views;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.LogUtil;

public class LetvDashBoardView extends View {
    /**
     * Set by measureSize, so the layout values are computed only on the first draw; later size
     * changes do not recompute them.
     */
    private boolean isMearsure = false;
    private PaintFlagsDrawFilter paintFlagsDrawFilter = null;
    /**
     * Screen density, read in init and used only to scale the label text size.
     */
    private float rate = 1; // 默认一倍
    private Context context;
    private int mWidth;
    private int mHeight;

    /** 字体的大小 */
    private int textSize = 18;
    private int smallSize = 14; // pad texsize is small

    /** 表盘下刻度线 */
    private Bitmap markBitmap;

    /** bitmap 表盘指针bitmap */
    private Bitmap pointerBitmap;

    /** 底层弧线 */
    private Paint backgroundArcPaint;
    /** 顶层弧线 这条弧线来回伸缩 代表网速在涨落 */
    private Paint progressArcPaint;
    /** 小点点 */
    private Paint circlePaint;
    /** 刻度大小数字 */
    private Paint numberPaint;
    /** 内部小圆点 */
    private Paint interPaint;
    /** 刻度 */
    private Paint markPaint;
    /** 指针 */
    private Paint pointerPaint;

    /** 间距 */
    private float space1, space2, space3;

    /** 刻度Y坐标 */
    private float markTop;
    /** 刻度数字Y坐标 */
    private float numberTop;

    /** 背景圆弧和前景圆弧的宽度 */
    private float ringWidth = 15;
    private int startAngle = 135; // 圆弧开始角度
    /**
     * Degrees swept clockwise from startAngle, from 0 to MAX_ANGLE; it also sets the pointer
     * rotation.
     */
    private int drawAngle = 0; // 圆弧绘制角度

    /** 最大速度值 */
    private int max;
    /** 当前速度 */
    private int progress = 0;
    /** 圆弧的内边距 */
    private float offset;
    /** 圆心坐标 */
    private float origin;
    /** 指针的X坐标，Y坐标 */
    private float pointerLeft, pointerTop;

    /**
     * Angle that the last setProgress animation targeted, used as the start of the next one.
     */
    private int begin = 0;

    /** 颜色数组 */
    private int[] arcColors = new int[] { 0xFF00acbb, 0xFF00cbb6 };

    private float radius = 20;

    /**
     * Tick angles 15 degrees apart; countAngle reads every third entry, so index*3 gives the start
     * of each 45-degree segment, e.g. index 2 gives 90.
     */
    private int[] defultAngle = { 0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255, 270 };
    private int countAngle = 0;

    /** 最大角度 */
    private static final int MAX_ANGLE = 270;
    /** 刻度值 */
    private int coord[] = new int[7];

    public LetvDashBoardView(Context context) {
	super(context);
	init(context);
    }

    public LetvDashBoardView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public LetvDashBoardView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    /** 计算真实的角度值 */
    private int countAngle() {
	// Finds the segment whose lower bound is the largest scale value not above progress, then
	// interpolates linearly inside its 45 degrees. For coord 0,100,...,600 and progress 250, the
	// loop stops at index 2 and the angle is 90 + (50*45)/100 = 112 with integer division. The
	// segment width is the divisor, so neighbouring scale values must differ.
	int index = 0;
	if (progress < max) {
	    while (index < coord.length - 1 && progress >= coord[index + 1]) {
		index++;
	    }
	    // 超出所有刻度区间时按第一段计算
	    if (index >= coord.length - 1) {
		index = 0;
	    }
	    countAngle = defultAngle[index * 3] + ((progress - coord[index]) * 45) / (coord[index + 1] - coord[index]);
	} else {
	    // Progress at or above max pins the angle to the arc end.
	    countAngle = MAX_ANGLE;
	}
	LogUtil.DebugLog("dashboard", "speed:" + progress + "\t" + "index:" + index + "\t" + "angle:" + countAngle);
	return countAngle;
    }

    /**
     * 画背景圆弧
     * 
     * @param canvas
     */
    private void drawBgArc(Canvas canvas) {

	// The bounding square uses the width for both sides, so the arc is a circle centred at
	// (origin, origin) and inset by offset; the view height plays no part.
	canvas.drawArc(new RectF(offset, offset, mWidth - offset, mWidth - offset), startAngle, MAX_ANGLE, false, backgroundArcPaint);
    }

    /**
     * 画中间小点
     * 
     * @param canvas
     */
    private void drawInterCircle(Canvas canvas) {
	canvas.drawCircle(origin, origin, radius, interPaint);

    }

    /**
     * 画中间小点
     * 
     * @param canvas
     */
    private void drawInterCircleArc(Canvas canvas) {

	// This ring sits 3 pixels outside the filled centre dot and sweeps a full turn, so startAngle
	// does not change it.
	canvas.drawArc(new RectF(origin - radius - 3, origin - radius - 3, origin + radius + 3, origin + radius + 3), startAngle, 360, false, circlePaint);
    }

    /**
     * 画表盘刻度
     * 
     * @param canvas
     */
    private void drawMark(Canvas canvas) {

	for (int i = 0; i < 19; i++) {
	    canvas.save();
	    // Rotation 0 is straight up, the middle of the arc; i from 0 to 18 steps from -135 to +135
	    // in 15-degree steps, matching the 270 degrees that start at canvas angle 135.
	    canvas.rotate(i * 15 - 135, origin, origin);
	    // Before rotation, the bitmap's left edge is placed at the centre line and its top at
	    // markTop.
	    canvas.drawBitmap(markBitmap, origin, markTop, markPaint);
	    canvas.restore();
	}
    }

    /**
     * 画表盘刻度对应的数字
     * 
     * @param canvas
     */
    private void drawMarkNumber(Canvas canvas) {
	for (int i = 0; i < 7; i++) {
	    canvas.save();
	    // Seven labels sit 45 degrees apart, one per scale value, lined up with every third tick.
	    canvas.rotate(i * 45 - 135, origin, origin);
	    String str;
	    if (coord[i] >= 1024) {
		// Integer division drops the remainder, so 1536 shows as "1M" and 512 as "512K".
		str = coord[i] / 1024 + "M";
	    } else {
		str = coord[i] + "K";
	    }
	    float length = numberPaint.measureText(str);

	    // Subtracting half the measured width centres the label on the vertical line through the
	    // centre.
	    canvas.drawText(str, origin - length / 2, numberTop, numberPaint);
	    canvas.restore();
	}
    }

    /**
     * 画指针 主要用于平移和旋转
     * 
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
	Matrix matrix = new Matrix();
	// The translation puts the pointer's horizontal centre on the centre line with its bottom edge
	// at the centre, so it points straight up before rotation.
	matrix.postTranslate(pointerLeft, pointerTop);
	// A drawAngle of 0 turns the pointer to -135, the arc start, and 270 turns it to +135, the arc
	// end.
	matrix.postRotate(drawAngle - 135, origin, origin);
	canvas.drawBitmap(pointerBitmap, matrix, pointerPaint);
    }

    /**
     * 画动态弧线
     * 
     * @param canvas
     */
    private void drawProgressArc(Canvas canvas) {
	// Uses the same square as the background arc, so the gradient arc overlays it from startAngle
	// for drawAngle degrees.
	canvas.drawArc(new RectF(offset, offset, mWidth - offset, mWidth - offset), startAngle, drawAngle, false, progressArcPaint);
    }

    private void init(Context context) {
	this.context = context;
	// Densities strictly between 1 and 1.5 use the smaller base size below, so 1.33 gives about
	// 14*1.33 = 18.6 pixels, while 2.0 gives 18*2 = 36.
	rate = context.getResources().getDisplayMetrics().density;
	// Applied in onDraw before the pointer, so the rotated bitmap is drawn with filtering and
	// anti-aliasing.
	paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	// 指针 bitmap
	pointerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.letv_dashboard_pointer)).getBitmap();
	// 刻度 bitmap
	markBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.letv_mark)).getBitmap();

	// 定义画笔
	circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	circlePaint.setStyle(Paint.Style.STROKE);
	circlePaint.setStrokeWidth(1);
	circlePaint.setColor(Color.parseColor("#4df5ff"));
	// An alpha of 102 out of 255 gives the ring about 40 percent opacity.
	circlePaint.setAlpha(102);
	circlePaint.setAntiAlias(true);

	markPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// 设置抗锯齿和位图过滤
	markPaint.setAntiAlias(true);
	markPaint.setFilterBitmap(true);

	numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	numberPaint.setSubpixelText(true); // 亚像素文字
	numberPaint.setAntiAlias(true); // 防锯齿
	numberPaint.setColor(Color.parseColor("#4df5ff"));
	// if the device's density less than 1.5,the change size
	if (rate > 1 && rate < 1.5)
	    numberPaint.setTextSize(smallSize * rate);
	else
	    numberPaint.setTextSize(textSize * rate);

	pointerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// 设置抗锯齿和位图过滤
	pointerPaint.setAntiAlias(true);
	pointerPaint.setFilterBitmap(true);
	// 底层实线
	backgroundArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	backgroundArcPaint.setStyle(Paint.Style.STROKE);
	// The stroke width is in raw pixels and is not scaled by density.
	backgroundArcPaint.setStrokeWidth(ringWidth);
	backgroundArcPaint.setStrokeJoin(Paint.Join.ROUND);
	backgroundArcPaint.setStrokeCap(Paint.Cap.ROUND);
	backgroundArcPaint.setColor(Color.parseColor("#0e415c"));
	backgroundArcPaint.setAntiAlias(true);
	// 渐变色画笔
	progressArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	progressArcPaint.setStyle(Paint.Style.STROKE);
	progressArcPaint.setStrokeWidth(ringWidth);
	progressArcPaint.setStrokeJoin(Paint.Join.ROUND);
	progressArcPaint.setStrokeCap(Paint.Cap.ROUND);
	progressArcPaint.setAntiAlias(true);
	// 中心画笔
	interPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	interPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	interPaint.setStrokeWidth(2);
	interPaint.setColor(Color.rgb(155, 207, 234));
	interPaint.setAntiAlias(true);
    }

    /**
     * Called by onMeasure once per axis; the parameter is a measure spec and shadows the centre
     * field of the same name.
     */
    private int measure(int origin, boolean isWidth) {

	int result = 0;
	int specMode = MeasureSpec.getMode(origin);
	int specSize = MeasureSpec.getSize(origin);

	int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
	if (specMode == MeasureSpec.EXACTLY) {
	    result = specSize;
	} else {
	    result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
	    result += padding;
	    // Under AT_MOST the width takes the larger of the minimum and the limit, so it fills the
	    // available width, while the height takes the smaller and stays within the limit;
	    // UNSPECIFIED keeps the minimum plus padding.
	    if (specMode == MeasureSpec.AT_MOST) {
		if (isWidth) {
		    result = Math.max(result, specSize);
		} else {
		    result = Math.min(result, specSize);
		}
	    }
	}
	return result;
    }

    /** 计算出各条直线的坐标和半径 */
    private void measureSize() {
	// Reads the laid-out size, so this must run after layout; calling it from onDraw ensures that.
	mWidth = getWidth();
	mHeight = getHeight();
	isMearsure = true;

	/** 内圈和图标之间的空间 */
	space1 = 7;
	/** 图标和刻度线之间的空间 */
	space2 = 15;
	/** 刻度线和刻度值之间的空间 */
	space3 = 14;
	// offset becomes 7 + 15 = 22, while the stroke extends only 7.5 pixels on each side of the
	// path, so the arc stays inside the view.
	ringWidth = 15;

	/** 圆弧起始空间，防止画笔得宽度把圆弧阶段 */
	offset = space1 + ringWidth;
	/** 圆心坐标 */
	origin = mWidth / 2;
	/** 指针的X坐标 */
	pointerLeft = origin - pointerBitmap.getWidth() / 2;
	// 底部刻度线的Y坐标
	markTop = space1 + ringWidth + space2;
	// 数字的Y坐标
	numberTop = space1 + ringWidth + space2 + markBitmap.getHeight() + space3 + 10;
	// y坐标
	pointerTop = origin - pointerBitmap.getHeight();

	LogUtil.DebugLog("dashboard", "width:" + mWidth + "\t" + "height:" + mHeight + "\t" + "pointerLeft:" + pointerLeft + "\t" + "pointerTop:" + pointerTop);

	// The gradient radius is the centre minus 7 and half the stroke, e.g. 200 - 14.5 = 185.5 for a
	// view 400 pixels wide.
	float interRadio = origin - space1 - ringWidth / 2;

	// MIRROR makes the two colours alternate outward past interRadio instead of holding the end
	// colour.
	RadialGradient rGradient = new RadialGradient(origin, origin, interRadio, arcColors, null, Shader.TileMode.MIRROR);
	// The sweep runs the two colours once around the centre; DARKEN in the compose step keeps the
	// darker result of the two shaders at each pixel.
	SweepGradient sGradient = new SweepGradient(origin, origin, arcColors, null);
	// 组合这两种效果
	ComposeShader composeShader = new ComposeShader(rGradient, sGradient, PorterDuff.Mode.DARKEN);
	// 渐变效果
	progressArcPaint.setShader(composeShader);
    }

    private void setMax(int max) {
	this.max = max;

    }

    /** 获取绘制的角度值 */
    public int getDrawAngle() {
	return drawAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	// Layout values depend on getWidth, so they are computed here rather than in init, when the
	// size is not yet known.
	if (!isMearsure) {
	    measureSize();
	}
	// 1.draw background arc
	drawBgArc(canvas);
	// 2.draw moving arc
	drawProgressArc(canvas);
	// 3.设置bitmap抗锯齿
	canvas.setDrawFilter(paintFlagsDrawFilter);
	// 4. draw pointer
	drawPointer(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int widthResult = measure(widthMeasureSpec, true);
	int heightResult = measure(heightMeasureSpec, false);
	setMeasuredDimension(widthResult, heightResult);
    }

    /** 设置刻度值 */
    public void setCoord(int... nums) {
	// The check enforces seven elements, because nums[6] is read as the maximum.
	if (nums.length < 7)
	    throw new RuntimeException("必须是七个数组元素");
	// Stores the given array itself; nums[6] becomes max, the clamp limit in setProgress and the
	// last label.
	this.coord = nums;
	setMax(nums[6]);

    }

    /** 设置绘制角度 */
    public void setDrawAngle(int drawAngle) {
	this.drawAngle = drawAngle;
	// Called on each animation frame, so every frame triggers a redraw.
	invalidate();
    }

    /** set current speed */
    public void setProgress(int progress) {
	// setCoord must come first: until then coord is all zeros and max is 0, so any positive speed
	// is clamped to 0 and mapped to the full 270 degrees.
	this.progress = progress > coord[6] ? coord[6] : progress;
	countAngle = countAngle();
	AnimatorSet animatorSet = new AnimatorSet();
	// ObjectAnimator finds the property by its name and calls setDrawAngle on each frame; renaming
	// that method would stop the animation.
	ValueAnimator valueAnimator = ObjectAnimator.ofInt(this, "drawAngle", begin, countAngle);

	valueAnimator.setEvaluator(new IntEvaluator());
	valueAnimator.setInterpolator(new LinearInterpolator()); // 表示是线性变换 动画
	animatorSet.setDuration(500);
	animatorSet.play(valueAnimator);
	animatorSet.start();
	// begin is set to the target when the animation starts, not when it ends, so a new call starts
	// from the previous target rather than from the angle on screen.
	begin = countAngle;
    }

}
