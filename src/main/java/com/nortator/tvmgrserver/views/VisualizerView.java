/*
 * Draws a row of bars whose heights follow a sine wave, and makes the wave travel by shifting its
 * phase on every draw. startAnimation runs an endless ValueAnimator whose frames each call
 * invalidate. onDraw both paints the current heights and computes the next ones. stopAnimation
 * cancels that animator through the view's message queue.
 */
package com.nortator.tvmgrserver.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nortator.tvmgrserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音震动画面view
 */
@SuppressLint("ResourceAsColor")
public class VisualizerView extends View implements ValueAnimator.AnimatorUpdateListener {

    private List<LineView> mListLineView = new ArrayList<LineView>();

    /**
     * 数量
     */
    private int count = 50;

    /**
     * 画笔
     */
    private Paint mPaint = new Paint();

    /**
     * 矩形、
     */
    private Rect mRect = new Rect();

    /**
     * 初始高度,用于计算
     */
    private int initHeight = 35;

    /**
     * cy is the wave's amplitude in pixels and cx its frequency factor in calcHeight.
     */
    private int cy = 15;

    private int cx = 1;

    private double x_step = -0.0016362461737446838;

    private double x_offset = 0;

    /**
     * Bars are lineWidth pixels wide and space pixels apart, starting startx pixels from the left.
     * Bar i spans 50+15i to 60+15i, so the 50th bar ends at x=795.
     */
    private int space = 5;

    private int startx = 50;

    private int lineWidth = 10;

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        createListViewHeight();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        createListViewHeight();

    }

    public VisualizerView(Context context) {
        super(context);
        initView();
        createListViewHeight();
    }

    private double calcHeight(double x, double offset) {
        return (cy * Math.sin(cx * x + offset));
    }

    /**
     * create ListViewHeight
     */
    private void createListViewHeight() {

        if (mListLineView != null && mListLineView.size() > 0) {
            mListLineView.clear();
        }

        for (int i = 0; i < count; i++) {
            LineView linview = new LineView();
            // Bar i starts at phase i*π/8, so the pattern repeats every 16 bars, and heights stay
            // between 35-15=20 and 35+15=50 pixels.
            linview.setInitHegight((float) calcHeight(i * Math.PI / 8, 0) + initHeight);
            mListLineView.add(linview);
        }
    }

    private void initView() {
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.linecolor));

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mListLineView.size(); i++) {
            float hegiht = mListLineView.get(i).getInitHegight();
            mRect.left = startx + (lineWidth + space) * i;
            mRect.right = mRect.left + lineWidth;
            // Bars are anchored to the bottom edge and grow upward by their height.
            mRect.top = (int) (getHeight() - hegiht);
            mRect.bottom = getHeight();
            RectF rect = new RectF(mRect);
            canvas.drawRoundRect(rect, 2, 2, mPaint);
        }

        for (int j = 0; j < mListLineView.size(); j++) {
            LineView line = mListLineView.get(j);
            // The phase moves by x_step once per bar, not once per frame. Neighbouring bars
            // therefore get slightly different offsets, and each frame advances the wave by count
            // steps.
            x_offset += x_step;
            // Wrapping by 2π keeps the offset from growing without bound and leaves every sine
            // value unchanged.
            if (x_offset < -2 * Math.PI) {
                x_offset += 2 * Math.PI;
            }
            line.setInitHegight((float) calcHeight(j * Math.PI / 8, x_offset) + initHeight);
        }
    }

    ValueAnimator mAnimator1 = null;

    public void startAnimation() {
        // The single-value animator serves only as a frame clock; onAnimationUpdate never reads
        // its value.
        mAnimator1 = ValueAnimator.ofFloat(0);
        mAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator1.start();
        mAnimator1.addUpdateListener(VisualizerView.this);
        mAnimator1.setInterpolator(new LinearInterpolator());

    }

    public void stopAnimation() {
        // Posting moves the cancel onto the view's message queue, so it runs on the thread that
        // handles this view's messages.
        post(mRun);
    }

    Runnable mRun = new Runnable() {
        @Override
        public void run() {
            if (mAnimator1 != null) {
                mAnimator1.cancel();
            }
        }
    };


    private class LineView {

        private float initHegight;

        public LineView() {
        }

        public float getInitHegight() {
            return initHegight;
        }

        public void setInitHegight(float initHegight) {
            this.initHegight = initHegight;
        }
    }

}
