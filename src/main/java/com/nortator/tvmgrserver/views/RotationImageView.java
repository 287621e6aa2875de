/*
 * Spins a pointer image around its own center. startAnimation loads the image once, sizes the view
 * to it and starts a handler loop that adds 15 degrees every 50 ms and requests a redraw. draw
 * rotates the bitmap by the current angle through a matrix. stopAnimation ends the loop and
 * recycles the image, so the next start loads it again.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 旋转的雷达图片
 *
 */
public class RotationImageView extends View {

    private PaintFlagsDrawFilter pfd;

    /**
     * Current rotation in degrees, held between 0 and 375 by the wrap in mRunnable.
     */
    float digree = 0;

    private Paint mPaint;

    private int viewWidth, viewHeight;

    private Bitmap bitmap;

    private Matrix matrix;

    private float mCenterX = 0, mCenterY = 0;

    public RotationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotationImageView(Context context) {
        super(context);
        init();
    }

    private void init() {

        matrix = new Matrix();

        // This draw filter turns on anti-aliasing and bitmap filtering for the whole canvas, which
        // smooths the edges of the rotated image.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.setDrawFilter(pfd);

        if (null != matrix)
            matrix.setRotate(digree, mCenterX, mCenterY);

        // These checks make draw a no-op after stopAnimation has recycled the bitmap and set it to
        // null.
        if (null != bitmap && null != matrix && null != mPaint)
            canvas.drawBitmap(bitmap, matrix, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes exactly the bitmap's size, which is 0x0 until startAnimation has loaded
        // it.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void startAnimation() {
        digree = 0;

        if (null == bitmap) {
            // Screens at most 1280 wide with a scale of at most 1.0 use scanning_pointer2; every
            // other case uses scanning_pointer1.
            if (TVMgrApplication.playerScreenWidth <= 1280) {
                if (TVMgrApplication.scale <= 1.0) {
                    InputStream is = this.getResources().openRawResource(R.drawable.scanning_pointer2);

                    bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    InputStream is = this.getResources().openRawResource(R.drawable.scanning_pointer1);
                    bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {

                InputStream is = this.getResources().openRawResource(R.drawable.scanning_pointer1);
                bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (null != bitmap) {
                viewWidth = bitmap.getWidth();
                viewHeight = bitmap.getHeight();
            }
            // This is integer division, so a 101-pixel-wide bitmap gives a center of 50, not 50.5.
            mCenterX = viewWidth / 2;
            mCenterY = viewHeight / 2;

            LogUtil.DebugLog("rotation", "x:" + mCenterX + "\ty:" + mCenterY);
        }

        // Removing pending callbacks first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(mRunnable);
        handler.post(mRunnable);
    }

    public void stopAnimation() {
        if (null != handler)
            handler.removeCallbacks(mRunnable);

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }


    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructed
     * the view.
     */
    Handler handler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The angle is cut back by 360 only after it passes 360, so 375 becomes 15, which
            // points the same way and keeps an even 15-degree step. At 50 ms per step, a full turn
            // takes about 1.2 s.
            if (digree > 360) {
                digree = digree - 360;
            }
            postInvalidate();
            handler.postDelayed(mRunnable, 50);
            digree = digree + 15;
        }
    };

}
