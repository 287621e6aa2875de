/*
 * Draws a circular progress ring with the percentage shown as digit images. onSizeChanged
 * recomputes square drawing bounds and rebuilds the paints. onDraw draws the full track, then the
 * front arc, then one bitmap per text character followed by a percent sign. Two modes share angle.
 * While spinning, a fixed-length arc rotates because each onDraw advances angle and schedules the
 * next frame. Otherwise the arc grows clockwise from the top by angle degrees, as set by tick,
 * setAngle and reset. Stroke widths, colors, timing and optional initial text come from the styled
 * attributes read in the constructor.
 */
package com.nortator.tvmgrserver.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nortator.tvmgrserver.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressWheel extends View {

    // Sizes (with defaults)
    private int layout_height = 0;
    private int layout_width = 0;
    private float radius = 100.0f;
    private float innerRadius = 80.0f;

    // Sizes (with defaults)
    private int sweep = 60;
    private float strokeWidth = 25f;
    private float backWidth = 25f;

    private int spinDelay = 20;
    private float contourWidth = 0.0f;

    // Padding (with defaults)
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    // Colors (with defaults)
    private int frontColor = 0xaa000000;
    private int trailColor = 0xaa000000;
    private int highlightColor =0;
    private int trackColor = 0xaadddddd;

    // Paints
    private Paint frontPaint = new Paint();
    private Paint trackPaint = new Paint();

    // Rectangles
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private int spinStep = 2;
    private int frameDelay = 0;
    int angle = 0;
    boolean spinning = false;
    private String text = "";
    private float density = 1.0f;


    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the density of device screen for calculate the pixels.
        density = context.getResources().getDisplayMetrics().density;

        // Set the defaults with pixels.
        strokeWidth = 24 * density;
        backWidth = 24 * density;

        // Load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressWheel);
        readAttributes(attributes);
    }
    /**
     * Three stops spaced evenly from the gradient center outward. The middle stop has alpha 0x0f,
     * so the arc is nearly transparent halfway along the gradient radius.
     */
    private int[] gradientColors={0xffcbe0f9,0x0ffbddf0,0xffcbe0f9};
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The getPadding* methods are overridden below to return the fields set by updateBounds,
        // so this uses those values, which are 0 before the first size change. It keeps the
        // control square. Example: 300×200 with zero padding gives size 200 and a measured size of
        // 200×200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the view bounds
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

        // We want a square, so we use the smaller value.
        int size = widthWithoutPadding;
        if (widthWithoutPadding > heightWithoutPadding) {
            size = heightWithoutPadding;
        }

        // Calculate the width and the height of the control
        int finalWidth = size + getPaddingLeft() + getPaddingRight();
        int finalHeight = size + getPaddingTop() + getPaddingBottom();

        // Use this values for the control
        setMeasuredDimension(finalWidth, finalHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // updateBounds must run before initPaints, because the gradient built there uses
        // drawWidth, drawHeight and the padding fields.
        super.onSizeChanged(w, h, oldw, oldh);

        //Update the layout size
        layout_width = w;
        layout_height = h;

        // Update the bounds with the new size
        updateBounds();

        // Initialize the paints
        initPaints();

        // Redraw the control
        invalidate();
    }

    private void initPaints() {
        // The percent bitmap is decoded once per size change and reused by every onDraw.
        percentBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.num_percent);
        // Half the inner rectangle's width. Example: a 200 px view with no padding and a 24 px
        // stroke gives (200 − 48) / 2 = 76. The radial gradient is centered on the view and
        // mirrors beyond that radius.
        float progressRadius = (drawWidth - paddingRight - strokeWidth - (paddingLeft + strokeWidth)) / 2;
        RadialGradient progressRaialGradient;
        progressRaialGradient = new RadialGradient(drawWidth / 2, drawHeight / 2, progressRadius, gradientColors, null, Shader.TileMode.MIRROR);
        frontPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setColor(frontColor);
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeWidth(strokeWidth);
        frontPaint.setStrokeJoin(Paint.Join.ROUND);
        frontPaint.setShader(progressRaialGradient);
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(backWidth);
    }
    private int drawWidth=0;
    private int drawHeight=0;
    /**
     * Centers a square inside a non-square view by splitting the extra length between the paddings
     * on both sides. Example: 300×200 gives min 200 and xOffset 100, so left and right padding
     * each gain 50. super.getPadding* is used because this class's overrides return the very
     * fields being recomputed.
     */
    private void updateBounds() {

        int minValue = Math.min(layout_width, layout_height);
        int xOffset = layout_width - minValue;
        int yOffset = layout_height - minValue;
        paddingTop = super.getPaddingTop() + (yOffset / 2);
        paddingBottom = super.getPaddingBottom() + (yOffset / 2);
        paddingLeft = super.getPaddingLeft() + (xOffset / 2);
        paddingRight = super.getPaddingRight() + (xOffset / 2);

        drawWidth=getWidth();
        drawHeight=getHeight();

        outerRect = new RectF(paddingLeft, paddingTop, drawWidth - paddingRight ,drawHeight-paddingBottom);
        // Inset by strokeWidth on every side; both arcs are drawn on this rectangle.
        innerRect = new RectF(paddingLeft+strokeWidth, paddingTop+strokeWidth, drawWidth - paddingRight -strokeWidth,drawHeight-paddingBottom-strokeWidth);

        // Example: 200 px wide, no padding and a 24 px stroke give radius 88 and innerRadius 65.
        radius = (drawWidth - paddingRight -strokeWidth)/2;
        innerRadius=radius-strokeWidth+1;
    }

    /**
     * Reads the styled attributes and sets the values
     *
     * @param attributes the attributes to read
     */
    private void readAttributes(TypedArray attributes) {
        // Values are read by index position in R.styleable.ProgressWheel, each falling back to the
        // current field value. Dimension values are truncated to int.
        strokeWidth = (int) attributes.getDimension(10, strokeWidth);
        backWidth = (int) attributes.getDimension(5, backWidth);
        spinStep = (int) attributes.getDimension(6, spinStep);


        frameDelay = attributes.getInteger(7, frameDelay);
        // A negative delay is clamped to 0.
        if (frameDelay < 0) frameDelay = 0;

        frontColor = attributes.getColor(3, frontColor);

        sweep = (int) attributes.getDimension(11, sweep);
        // Text is set only when the attribute is present. Otherwise digits stays empty and no
        // digit images are drawn.
        if(attributes.hasValue(0))
            setText(attributes.getString(0));

        trackColor = attributes.getColor(4, trackColor);
        highlightColor = attributes.getColor(8, highlightColor);
        trailColor = attributes.getColor(12, trailColor);

        contourWidth = attributes.getDimension(13, contourWidth);
        // Recycling has to come last, because the TypedArray cannot be read afterwards.
        attributes.recycle();
    }
    /**
     * Indexed by a digit's numeric value, so entry k must be the image for digit k.
     */
    public int[] digitResIds={R.drawable.num_0,
            R.drawable.num_1,
            R.drawable.num_2,
            R.drawable.num_3,
            R.drawable.num_4,
            R.drawable.num_5,
            R.drawable.num_6,
            R.drawable.num_7,
            R.drawable.num_8,
            R.drawable.num_9
    };
    private Bitmap percentBitmap;
    @Override
    protected void onDraw(Canvas canvas) {
        // The track comes next: a start of 360 equals 0, and a sweep of 360 closes the whole
        // circle.
        super.onDraw(canvas);
        // Draw the track
        canvas.drawArc(innerRect, 360, 360, false, trackPaint);
        if (spinning) {
            // Angles run clockwise from three o'clock, so −90 is the top. Spinning draws a
            // sweep-degree arc that starts angle degrees past the top.
            canvas.drawArc(innerRect, angle - 90, sweep, false, frontPaint);
        } else {
            // Static mode fills clockwise from the top by angle degrees; at 180 it is a half
            // circle.
            canvas.drawArc(innerRect, -90, angle, false, frontPaint);
        }

        for (int i = 0; i < digits.size() && digits.size() > 0; i++) {
            String s = null;
            try {
                s = digits.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap resBitmap = getDigitBitmap(s);
            int width = resBitmap.getWidth();
            int height = resBitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each digit is scaled by 0.6 × density on both axes, and the widths used below are
            // the scaled ones.
            float scaleWidth = 0.6f * density;
            float scaleHeight = 0.6f * density;
            matrix.setScale(scaleWidth, scaleHeight);
            resBitmap = Bitmap.createBitmap(resBitmap, 0, 0, width, height, matrix,
                    true);
            // start centers the whole row of digits plus the percent sign. Example: a 200 px view,
            // two 30 px digits and a 20 px sign give 100 − 80/2 = 60. The digits then sit at 60
            // and 90 and the sign at 120.
            int start = getWidth() / 2
                    - (resBitmap.getWidth() * digits.size() + percentBitmap
                    .getWidth()) / 2;
            canvas.drawBitmap(resBitmap, start + resBitmap.getWidth() * i,
                    getHeight() / 2 - resBitmap.getHeight() / 2, null);
            if (i == digits.size() - 1) {
                // The sign follows the last digit, with its bottom aligned to the digits' bottom
                // edge.
                canvas.drawBitmap(
                        percentBitmap,
                        start + resBitmap.getWidth() * i
                                + resBitmap.getWidth(),
                        getHeight() / 2 + resBitmap.getHeight() / 2
                                - percentBitmap.getHeight(), null);
            }
        }

        // Advancing after each draw schedules the next frame, so the rotation continues until
        // spinning is cleared.
        if (spinning) {
            advanceSpin();
        }
    }

    /**
     * A null character shows as 0. Any non-digit string throws NumberFormatException, and an index
     * outside 0–9 would fall outside digitResIds.
     */
    public Bitmap getDigitBitmap(String char1) {
        if (char1 == null) {
            char1 = "0";
        }
        return BitmapFactory.decodeResource(getResources(),
                digitResIds[Integer.valueOf(char1)]);
    }
    /**
     * Example with spinStep 2: 360 becomes 362 and wraps to 0, so 360 itself is still drawn once.
     * A frameDelay of 0 requests the next frame immediately.
     */
    private void advanceSpin() {
        angle += spinStep;
        if (angle > 360) angle = 0;
        postInvalidateDelayed(frameDelay);
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Unlike the other mutators this calls invalidate, so it must run on the UI thread;
     * postInvalidate may be called from any thread. The spinning flag is left unchanged.
     */
    public void reset() {
        angle = 0;
        setText("0");
        invalidate();
    }
    public void stopSpinning() {
        spinning = false;
        angle = 0;
        postInvalidate();
    }
    public void startSpinning() {
        spinning = true;
        postInvalidate();
    }
    /**
     * Advances the static arc by one degree and shows the rounded percentage. Example: 179 becomes
     * 180, and 180 / 360 × 100 gives "50". Past 360 the angle wraps to 0 and shows "0".
     */
    public void tick() {
        spinning = false;
        angle = angle+1;
        if (angle > 360) angle = 0;
        setText(String.valueOf(Math.round((float) angle /360* 100)));
        postInvalidate();
    }
    /**
     * The text is not updated, so the digits keep their last value.
     */
    public void setAngle(int isValue) {
        spinning = false;
        angle = isValue;
        postInvalidate();
    }
    List<String> digits = new ArrayList<String>();
    /**
     * Splits the text into one-character strings, one digit image each. An empty string leaves the
     * previous digits in place, and a null text throws NullPointerException.
     */
    public void setText(String text) {
        this.text = text;
        if(text.length()>0){
            if(digits!=null){
                digits.clear();
            }
            for(int i = 0;i < text.length();i++){
                digits.add(text.substring(i,i+1));
            }
        }
    }

    /*
     * Getters + setters
     */

    public float getInnerRadius() {
        return innerRadius;
    }
    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }
    public int getSweep() {
        return sweep;
    }
    public void setSweep(int sweep) {
        this.sweep = sweep;
    }
    public float getStrokeWidth() {
        return strokeWidth;
    }
    /**
     * Only the paint changes. innerRect, radius and the gradient keep the old width until the next
     * size change.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        if(frontPaint!=null)
            frontPaint.setStrokeWidth(this.strokeWidth);
    }
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }
    /**
     * updateBounds overwrites this field on the next size change.
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }
    @Override
    public int getPaddingRight() {
        return paddingRight;
    }
    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }
    public int getFrontColor() {
        return frontColor;
    }
    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        if(frontPaint!=null)
            this.frontPaint.setColor(frontColor);
    }
    public void setFrontColor(String colorString) {
        this.frontColor = Color.parseColor(colorString);
        if(frontPaint!=null)
            this.frontPaint.setColor(frontColor);
    }
    public int getTrackColor() {
        return trackColor;
    }
    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        if(trackPaint!=null)
            this.trackPaint.setColor(trackColor);
    }
    public void setTrackColor(String colorString) {
        this.trackColor = Color.parseColor(colorString);
        if(trackPaint!=null)
            this.trackPaint.setColor(trackColor);
    }

    /**
     * These accessors act on the track paint. The front arc's gradient shader is set separately in
     * initPaints.
     */
    public Shader getShader() {
        return trackPaint.getShader();
    }
    public void setShader(Shader shader){
        this.trackPaint.setShader(shader);
    }
    public int getSpinStep() {
        return spinStep;
    }
    public void setSpinStep(int spinStep) {
        this.spinStep = spinStep;
    }
    public float getBackWidth() {
        return backWidth;
    }
    public void setBackWidth(int isValue) {
        this.backWidth = isValue;
        if(trackPaint!=null)
            this.trackPaint.setStrokeWidth(backWidth);
    }
    public int getFrameDelay() {
        return frameDelay;
    }
    /**
     * Set the delay between each frame when spinning
     *
     * @param frameDelay the delay, in milliseconds
     */
    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public int getTrailColor() {
        return trailColor;
    }

    public float getContourWidth() {
        return contourWidth;
    }
}
