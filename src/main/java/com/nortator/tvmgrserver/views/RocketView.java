/*
 * Draws a screen-sized cloud image that scrolls down in an endless loop, on a transparent surface
 * placed above the window. init scales the image to the display once, and surfaceCreated starts a
 * render thread. While flag is true, that thread advances startY, locks the canvas and calls draw
 * every TIME_STEP ms. closeAnim, which also runs when the surface is destroyed, clears flag to end
 * the loop, recycles the source bitmap and passes the scaled one to su.syncRecycle.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortator.tvmgrserver.LetvNetworkUpActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.SyncUtil;

/**
 * 启动动画火箭上升的背景图
 *
 */
public class RocketView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder = null;

    private RocketViewThread rocketViewThread = null;

    int BACK_HEIGHT = 960;// 图片高度
    int BACK_WIDTH = 960;// 图片宽度

    /**
     * These screen sizes are replaced with the display metrics in init.
     */
    int WIDTH = LetvNetworkUpActivity.screenWidth;// 屏幕宽度
    int HEIGHT = LetvNetworkUpActivity.screenHeight;// 屏幕高度

    private Bitmap back = null;

    private Bitmap fullbm = null;// 最终放大或缩小之后的位图

    private Paint paint = null;;

    /**
     * Scroll offset in pixels, and also the height of the strip drawn at the top. The render
     * thread advances it and wraps it back to 0 once it reaches HEIGHT.
     */
    private int startY = 0;

    /**
     * Shared run switch: the render thread loops while it is true, and draw does nothing once it
     * is false.
     */
    private boolean flag = true;

    private static final int TIME_STEP = 20;/** 拖动图片时间 */

    private static final int ANIM_STEP = 50;/** 拖动图片速度 */

    private SyncUtil su = new SyncUtil();

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RocketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RocketView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;

        if (null == back) {
            back = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud);
        }
        // The decoded image's real size replaces the 960 defaults, so the scale factors below
        // match it.
        BACK_HEIGHT = back.getHeight();
        BACK_WIDTH = back.getWidth();


        //计算放大或缩小的比例
        Matrix matrix = new Matrix();
        // Width and height are scaled separately, so the result fills the screen exactly and may
        // be stretched. For example, a 960x960 image on a 1920x1080 display is scaled by 2.0 and
        // 1.125.
        matrix.postScale(((float) WIDTH) / BACK_WIDTH, ((float) HEIGHT) / BACK_HEIGHT);//长和宽放大缩小的比例
        fullbm = Bitmap.createBitmap(back, 0, 0, BACK_WIDTH, BACK_HEIGHT, matrix, true);

        // The unscaled source is not needed once fullbm exists, so it is recycled right away.
        if (back != null) {
            if (!back.isRecycled()) {
                back.recycle();
                back = null;
            }
        }

        flag = true;
        paint = new Paint();
        holder = getHolder();
        holder.addCallback(this);// 设置画面的回调函数
        setZOrderOnTop(true);// 使surfaceview放到最顶层 为了不影响背景
        holder.setFormat(PixelFormat.TRANSPARENT);// 设置背景透明

        // The thread is only created here; surfaceCreated starts it once there is a surface to
        // draw on.
        rocketViewThread = new RocketViewThread(this, holder);
    }

    /**
     * 关闭动画
     */
    public void closeAnim() {
        // Clearing flag first makes the render loop exit and makes draw return early before the
        // bitmaps are released.
        flag = false;
        if (back != null) {
            if (!back.isRecycled()) {
                back.recycle();
                back = null;
            }
        }

        if (su != null) {

            su.syncRecycle(fullbm);

        } else {

            if (fullbm != null) {
                if (!fullbm.isRecycled()) {
                    fullbm.recycle();
                    fullbm = null;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!flag)
            return;

        // Splits the frame at startY: source rows HEIGHT-startY..HEIGHT fill the top strip and
        // rows 0..HEIGHT-startY fill the rest, so the image moves down and wraps around. With
        // HEIGHT 1080 and startY 300, rows 780-1080 land at 0-300 and rows 0-780 land at 300-1080.
        Rect src = new Rect(0, HEIGHT - startY, WIDTH, HEIGHT);
        Rect dest = new Rect(0, 0, WIDTH, startY);
        Rect src1 = new Rect(0, 0, WIDTH, HEIGHT - startY);
        Rect dest1 = new Rect(0, startY, WIDTH, HEIGHT);
        if (canvas != null) {
            //清空canvas
            final Paint paint = new Paint();
            // The surface is transparent, so the previous frame is wiped with CLEAR rather than
            // painted over.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            if (su != null) {

                if (fullbm != null) {
                    if (startY > 0) {
                        su.syncDraw(canvas, fullbm, src, dest, null);

                    }
                    su.syncDraw(canvas, fullbm, src1, dest1, null);

                }
            } else {
                if (fullbm != null) {
                    if (startY > 0) {
                        canvas.drawBitmap(fullbm, src, dest, null);

                    }
                    canvas.drawBitmap(fullbm, src1, dest1, null);
                }

            }


        }
    }

    public void startAnimation() {
        flag = true;
    }

    public void stopAnimation() {
        flag = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A Thread can be started only once, so a finished thread is replaced with a new one. An
        // existing thread that has not started yet is started instead.
        if (rocketViewThread == null || rocketViewThread.getState() == Thread.State.TERMINATED) {
            rocketViewThread = new RocketViewThread(this, holder);
            rocketViewThread.start();
        } else {

            if (!rocketViewThread.isAlive()) {
                rocketViewThread.start();
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        closeAnim();
    }

    class RocketViewThread extends Thread {
        RocketView rocketView = null;
        SurfaceHolder surfaceHolder = null;

        public RocketViewThread(RocketView rocketView, SurfaceHolder surfaceHolder) {
            this.rocketView = rocketView;
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {
            while (flag) {
                startY += ANIM_STEP;
                // The offset moves in ANIM_STEP-pixel steps. With HEIGHT 1080 it runs 50, 100,
                // ..., 1050, and then 1100 wraps to 0.
                if (startY >= HEIGHT) {
                    startY = 0;
                }
                Canvas canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {

                        draw(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 保证每次都对canvas进行更改后，都解锁显示出来
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // Frames therefore come roughly every TIME_STEP ms, plus the time spent
                    // drawing.
                    Thread.sleep(TIME_STEP);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
