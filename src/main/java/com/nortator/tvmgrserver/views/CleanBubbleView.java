/*
 * Animates translucent white bubbles on a transparent, top-most SurfaceView. In absorb mode they
 * drift in to the centre and shrink; in burst mode they fly out from the centre and grow.
 * startAnimation launches a render thread that, every 20 ms, adds at most one ball, advances the
 * list for the current mode, removes finished balls and draws that list. closeAnim, stopAnimation
 * and surfaceDestroyed clear flag, which ends the loop. The ball lists and the start geometry are
 * static, so all instances share them.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortator.tvmgrserver.R;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanBubbleView extends SurfaceView implements SurfaceHolder.Callback {

	private static int START_X = 0;
	private static int START_Y = 0;
	private static int START_WIDTH = 0;
	private static int START_HEIGHT = 0;

	private RocketViewThread rocketViewThread;
	private SurfaceHolder holder;
	private boolean flag = true;

	private static final String MAX_ALFA_STR = "AF";
	private static final String MIN_ALFA_STR = "1F";
	/**
	 * 0xAF = 175 at spawn, fading by ALFA_STEP each frame to a floor of 0x1F = 31 after 15 frames.
	 * Any value of 16 or more is two hex digits, which the colour string in draw depends on.
	 */
	private static final int MAX_ALFA = Integer.parseInt(MAX_ALFA_STR, 16);
	private static final int MIN_ALFA = Integer.parseInt(MIN_ALFA_STR, 16);
	private static final String BALL_COLOR = "ffffff";
	private static final int ALFA_STEP = 10;

	private static final int MAX_BALL_NUMS = 10;

	private static final float REFRESH_TIME = 20; // 每次刷新间隔
	private static final float ANIM_TIME = 400; // 收缩到中心的时间

	private static final float MAX_SPEED = 20; // 最大的速度，决定了收缩的快慢
	private static final float MIN_RADIUS = 8;
	private static final float MAX_RADIUS = 30;
	private static final float MAX_SPEED2 =24;

	private Paint paint;
	private PaintFlagsDrawFilter pfd;
	private boolean isAbsorbed;
	/**
	 * Copy-on-write lists are iterated over a snapshot, so a clear or remove during draw does not
	 * throw.
	 */
	private static final List<Ball> ballList = new CopyOnWriteArrayList<Ball>();
	private static final List<Ball> ballList2 = new CopyOnWriteArrayList<Ball>();
	private Random rd = new Random();
	private BallSyncUtil su;

	public CleanBubbleView(Context context) {
		super(context);
		init(context);
	}

	public CleanBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CleanBubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Adds one ball per call until the list holds MAX_BALL_NUMS, so the count ramps up by one per
	 * frame and is refilled as balls are removed.
	 */
	private void addBalls() {
		if (ballList.size() < MAX_BALL_NUMS) {
			ballList.add(getBall(START_X, START_Y,
					START_WIDTH, START_HEIGHT));
		}
	}

	private void addBalls2() {
		if (ballList2.size() < MAX_BALL_NUMS) {
			ballList2.add(getBall2(START_X, START_Y,
					START_WIDTH, START_HEIGHT));
		}
	}

	private void init(Context context) {
		START_WIDTH = getResources().getDimensionPixelSize(R.dimen.dp_800);
		START_HEIGHT = getResources().getDimensionPixelSize(R.dimen.dp_350);
		su = new BallSyncUtil();
		flag = true;
		isAbsorbed = true;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, 3);
		paint.setAntiAlias(true);// 抗锯齿
		holder = this.getHolder(); // 获得SurfaceHolder对象
		holder.addCallback(this); // 添加状态监听
		this.setZOrderOnTop(true);// 置于最上层
		holder.setFormat(PixelFormat.TRANSLUCENT);// 透明
	}

	/**
	 * Strict test against a 120 px square centred on the area; for an 800x350 area at origin 0
	 * that is x in (340, 460) and y in (115, 235).
	 */
	private boolean isBallInCenterRect(Ball ball) {
		Rect centerRect = new Rect();
		centerRect.left = (int) (START_X + START_WIDTH / 2 - 60f);
		centerRect.right = (int) (START_X + START_WIDTH / 2 + 60f);
		centerRect.top = (int) (START_Y + START_HEIGHT / 2 - 60f);
		centerRect.bottom = (int) (START_Y + START_HEIGHT / 2 + 60f);
    	if (ball.center_x > centerRect.left && ball.center_x < centerRect.right
    			&& ball.center_y > centerRect.top
    			&& ball.center_y < centerRect.bottom) {
    		return true;
    	} else {
    		return false;
    	}
	}
	/**
	 * Out once the centre reaches the area shrunk by 30 px on each side; a ball on that boundary
	 * counts as out.
	 */
	private boolean isBallOutOfRange(Ball ball) {
		Rect centerRect = new Rect();
		centerRect.left = (int) (START_X + 30f);
		centerRect.right = (int) (START_X + START_WIDTH - 30f);
		centerRect.top = (int) (START_Y + 30f);
		centerRect.bottom = (int) (START_Y + START_HEIGHT - 30f);
    	if (ball.center_x > centerRect.left && ball.center_x < centerRect.right
    			&& ball.center_y > centerRect.top
    			&& ball.center_y < centerRect.bottom) {
    		return false;
    	} else {
    		return true;
    	}
	}
	/**
	 * Walks from the end so that removing index i does not shift balls not yet visited; the size
	 * checks skip indices that no longer exist if the list shrank. Radius and alpha are clamped at
	 * their minimums.
	 */
	private void moveBalls(List<Ball> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (i < list.size()) {
				Ball ball = list.get(i);
				ball.center_x += ball.speedx;
				ball.center_y += ball.speedy;
				ball.radius -= ball.radius_step;
				if (ball.alpha > MIN_ALFA) {
					ball.alpha -= ALFA_STEP;
					if (ball.alpha < MIN_ALFA) {
						ball.alpha = MIN_ALFA;
					}
				}
				if (ball.radius < MIN_RADIUS) {
					ball.radius = MIN_RADIUS;
				}
				if (isBallInCenterRect(ball)) {
					if (i >= 0 && i < list.size()) {
						list.remove(i);
					}
				}
			}
		}
	}

	/**
	 * Burst counterpart of moveBalls. A ball moving straight down from y=175 at 24 px per frame in
	 * a 350 px tall area is still inside at 319 after 6 frames and is removed at 343 after 7.
	 */
	private void moveBalls2(List<Ball> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (i < list.size()) {
				Ball ball = list.get(i);
				ball.center_x += ball.speedx;
				ball.center_y += ball.speedy;
				ball.radius += ball.radius_step;
				if (ball.radius > MAX_RADIUS) {
					ball.radius = MAX_RADIUS;
				}
				if (ball.alpha > MIN_ALFA) {
					ball.alpha -= ALFA_STEP;
					if (ball.alpha < MIN_ALFA) {
						ball.alpha = MIN_ALFA;
					}
				}
				if (isBallOutOfRange(ball)) {
					if (i < list.size()) {
						list.remove(i);
					}
				}
			}
		}
	}

	public void closeAnim() {
		flag = false;
	}

	@Override
	public void draw(Canvas canvas) {
	if(!flag || (canvas == null)){return;}
		canvas.setDrawFilter(pfd);
		Paint paint2 = new Paint();
		// CLEAR wipes the previous frame to full transparency before the bubbles are redrawn.
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint2);
		if (isAbsorbed) {
			for (Ball ball : ballList) {
				// Builds #AARRGGBB from the ball's alpha and white; alpha 175 gives #afffffff.
				paint.setColor(Color.parseColor("#" + Integer.toHexString(ball.alpha) +  BALL_COLOR));
				if (su != null) {
					su.syncDrawCircle(canvas, ball.center_x, ball.center_y, ball.radius, paint);
				} else {
					canvas.drawCircle(ball.center_x, ball.center_y, ball.radius, paint);
				}
			}
		} else {
			for (Ball ball : ballList2) {
				paint.setColor(Color.parseColor("#" + Integer.toHexString(ball.alpha) + BALL_COLOR));
				if (su != null) {
					su.syncDrawCircle(canvas, ball.center_x, ball.center_y, ball.radius, paint);
				} else {
					canvas.drawCircle(ball.center_x, ball.center_y, ball.radius, paint);
				}
			}
		}
	}

	public class BallSyncUtil {
/**
 * 同步画圆
 */
		public synchronized void syncDrawCircle(Canvas canvas, float cx, float cy, float radius, Paint paint) {
			if (canvas != null) {
				canvas.drawCircle(cx, cy, radius, paint);
			}
		}
/**
 * 同步回收
 */
		public synchronized void syncRecycle(List<Ball> list, List<Ball> list2) {
			if (ballList != null) {
				ballList.clear();
			}
			if (ballList2 != null) {
				ballList2.clear();
			}
		}
	}

	/**
	 * Spawns a ball at a random point of the area. Its radius is MAX_RADIUS times the larger of
	 * the signed offsets from the centre, normalised by half width and half height, made absolute
	 * and floored at MIN_RADIUS. At (100, 300) in 800x350 the offsets -0.75 and 0.714 give a
	 * radius of 21.4, which shrinks by (21.4-8)*20/400 = 0.67 per frame while the ball moves
	 * toward the centre at MAX_SPEED px per frame.
	 */
	public Ball getBall(int center_x, int center_y, int width, int height) {
		int savex = center_x + width
				/ 2;
		int savey = center_y + height
				/ 2;

		Ball ball = new Ball();
		ball.isfill = true;
		ball.alpha = MAX_ALFA;
		ball.center_x = center_x + rd.nextInt(width);
		ball.center_y = center_y + rd.nextInt(height);
		ball.radius = (((ball.center_x - savex) / (width / 2) > (ball.center_y - savey)
                            / (height / 2))) ? (ball.center_x - savex)
                            / (width / 2) : (ball.center_y - savey)
                            / (height / 2);
                    ball.radius = MAX_RADIUS * ball.radius;
		ball.radius = Math.abs(ball.radius);
		if (ball.radius < MIN_RADIUS) {
			ball.radius = MIN_RADIUS;
		}
		ball.radius_step = (ball.radius - MIN_RADIUS) * MAX_SPEED  / (ANIM_TIME);
		double d = Math.sqrt(Math.pow(savex - ball.center_x, 2)
				+ Math.pow(savey - ball.center_y, 2));
		// A ball spawned exactly on the centre keeps zero speed; it already lies in the centre
		// square and is removed on the next move.
		if (d != 0.0) {
			ball.speedx = (float)(  (savex - ball.center_x ) * MAX_SPEED / d);
			ball.speedy = (float)(  (savey - ball.center_y ) * MAX_SPEED / d);
		}

		return ball;
	}

	/**
	 * Starts at the centre with radius MIN_RADIUS, which grows by 1 per frame, and moves at
	 * MAX_SPEED2 px per frame in a random whole-degree direction from 0 to 358.
	 */
	public Ball getBall2(int center_x, int center_y, int width, int height) {
		int savex = width / 2 + center_x;
		int savey = height / 2 + center_y;
		Ball ball = new Ball();
		ball.isfill = true;
		ball.center_x = savex;
		ball.center_y = savey;
		ball.radius = MIN_RADIUS;
		ball.radius_step = 1;
		ball.alpha = MAX_ALFA;

		int angle = rd.nextInt(359);
		
		ball.speedx = (float) (Math.cos( angle * (Math.PI / 180.0) ) * MAX_SPEED2);
		ball.speedy = (float) (Math.sin( angle * (Math.PI / 180.0) ) * MAX_SPEED2);
		return ball;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	class RocketViewThread extends Thread  {

		CleanBubbleView rocketView;
		SurfaceHolder surfaceHolder;

		public RocketViewThread(CleanBubbleView rocketView,
				SurfaceHolder surfaceHolder) {
			super();
			this.rocketView = rocketView;
			this.surfaceHolder = surfaceHolder;
		}

		@Override
		public void run() {
			// Both lists are emptied at the start and on exit, so a new run never draws balls left
			// from the previous one.
			if (ballList != null) {
			ballList.clear();
			}
			if (ballList2 != null) {
				ballList2.clear();
			}
			while (flag) {
				if (isAbsorbed) {
					addBalls();
					moveBalls(ballList);
					// lockCanvas gives null while the surface is not ready; that frame is then not
					// drawn, but the balls still moved.
					Canvas canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						rocketView.draw(canvas);
						try {
							if (surfaceHolder != null) {
								surfaceHolder.unlockCanvasAndPost(canvas);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep((long) REFRESH_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					addBalls2();
					moveBalls2(ballList2);
					Canvas canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						rocketView.draw(canvas);
						try {
							if (surfaceHolder != null) {
								surfaceHolder.unlockCanvasAndPost(canvas);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep((long) REFRESH_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
				ballList.clear();
				ballList2.clear();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeAnim();

	}

	// 启动动画
	public void startAnimation() {
		// flag is set before the thread starts so that its loop runs; each call creates a new
		// thread.
		flag = true;
		rocketViewThread = new RocketViewThread(this, holder);
		rocketViewThread.start();
	}

	// 动画消失
	public void stopAnimation() {
		flag = false;
	}

	// 动画逆袭
	public void setAnimDirection(boolean isAbsorbed) {
		// Read by the thread every frame; the other mode's list keeps its balls but is neither
		// moved nor drawn.
		this.isAbsorbed = isAbsorbed;
	}

	/**
	 * Speeds are in px per frame, and radius_step is the change in radius per frame.
	 */
	public class Ball {
		public int alpha;
		public float center_x;
		public float center_y;
		public float radius;
		public boolean isfill;
		public float radius_step;
		public float speedx;
		public float speedy;
	}

	public class Coordinate {
		public int coordinate_x;
		public int coordinate_y;
	}
}
