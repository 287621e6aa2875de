package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的唱片（专辑图）
 *
 */
public class CustomImageRotationView extends View {

    /**
     * Rotation angle in degrees. The animation adds 2 every 50 ms, which is one full turn about
     * every 9 seconds.
     */
    float digree = 0;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap bitmap;

    private Matrix matrix = new Matrix();

    public CustomImageRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置专辑图，调用者随后会回收传入的图片，所以这里保存一份拷贝；null 清除图片
     */
    public void setBitmap(Bitmap source) {
        // The previous copy is recycled before a new one is taken, so only one copy is ever held.
        freeBitmap();
        if (null != source && !source.isRecycled()) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The image is stretched to fill the view even when the aspect ratios differ, then
            // rotated about the view's centre.
            matrix.setScale((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.postRotate(digree, getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }
    }

    public void startAnimation() {
        // Removing the pending runnable first keeps repeated starts from speeding up the spin.
        handler.removeCallbacks(mRunnable);
        handler.post(mRunnable);
    }

    public void stopAnimation() {
        handler.removeCallbacks(mRunnable);
    }

    public void freeBitmap() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    Handler handler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // This keeps the angle between about 0 and 362 so the float never grows without bound.
            if (digree > 360) {
                digree = digree - 360;
            }
            postInvalidate();
            handler.postDelayed(mRunnable, 50);
            digree = digree + 2;
        }
    };

}
