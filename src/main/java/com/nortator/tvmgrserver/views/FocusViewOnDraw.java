/*
 * Draws a nine-patch focus frame over a target area and animates it there across seven redraws.
 * Callers pass a view or a rectangle to focusView or focusRect. focusRectWithOffset widens the
 * area by margin and padding and converts it to parent coordinates, then setFocusRect builds a
 * FocusFrame of start bounds and offsets. onDraw advances frameIndex, recomputes the bounds along
 * a sine curve and invalidates until the last frame, then keeps drawing the final bounds. Those
 * bounds are shared state, so a MODE_VIEW animation starts from wherever the previous one ended.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;

import java.util.HashMap;
import java.util.Map;

/**
 * FocusView widget
 */
public class FocusViewOnDraw extends View {
	private static final String TAG = FocusViewOnDraw.class.getSimpleName();

	public static final int MODE_VIEW = 0;
	public static final int MODE_RECT = 1;
	public static final int MODE_ABSOLUTE = 2;

	private NinePatch ninePatch; // NinePatch drawable
	private FocusCallback callback;
	/**
	 * Space in pixels added around the target on each side. init converts the initial 25 from dp
	 * to pixels.
	 */
	private int padding = 25;
	private int margin;
	private int[] windowOffset;

	/**
	 * Size of the most recently decoded nine-patch bitmap. MODE_RECT starts its animation at this
	 * size.
	 */
	private int bitmapWidth;
	private int bitmapHeight;

	private final int frameCount = 7; // animate frame count
	private int frameIndex = 0;
	/**
	 * The bounds currently drawn, in this view's coordinates. onDraw reads them and MODE_VIEW uses
	 * them as its starting point.
	 */
	private int frameBottom = 0;
	private int frameLeft = 0;
	private int frameRight = 0;
	private int frameTop = 0;

	/**
	 * Javabean object about NinePatch animate
	 */
	private static class FocusFrame {
		/**
		 * Start offsets move the top-left corner and end offsets change the width and height. Each
		 * is scaled by wobble on every frame.
		 */
		int startOffsetX;
		int startOffsetY;
		int endOffsetX;
		int endOffsetY;
		int startLeft;
		int startTop;
		int height;
		int width;
	}

	/**
	 * cache of loaded NinePatch objects by resource id
	 */
	private Map<Integer, NinePatch> ninePatchCache;

	private FocusFrame frame;

	public FocusViewOnDraw(Context context) {
		super(context);
		init(context);
	}

	public FocusViewOnDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FocusViewOnDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A static field assigned by every instance and used by dpToPx.
		appContext = context;
		
		loadNinePatch(R.drawable.widget_focus);

		// A fully transparent background, so only the nine-patch is visible.
		setBackgroundColor(0x00000000);
		padding = dpToPx(padding);
	}

	/**
	 * load NinePatch Bitmap
	 */
	private void loadNinePatch(int resId) {
		try {
			if (ninePatchCache == null) {
				ninePatchCache = new HashMap<Integer, NinePatch>();
			}

			// On a cache hit, bitmapWidth and bitmapHeight keep their previous values. If decoding
			// throws, the exception is printed and ninePatch keeps its earlier value.
			if (ninePatchCache.containsKey(resId)) {
				ninePatch = ninePatchCache.get(resId);
			} else {
				Bitmap bitmap = BitmapFactory
						.decodeResource(getResources(), resId);
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),
						null);

				ninePatchCache.put(resId, ninePatch);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * use animation frames
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Counts draws. Frames 1 to 7 move the bounds, and later draws reuse the last bounds.
		frameIndex++;
		if (frameIndex <= frameCount && frame != null) {
			frameLeft = frame.startLeft
					+ wobble(frameIndex, frame.startOffsetX);
			frameTop = frame.startTop + wobble(frameIndex, frame.startOffsetY);
			frameBottom = frameTop + wobble(frameIndex, frame.endOffsetY)
					+ frame.height;
			frameRight = frameLeft + wobble(frameIndex, frame.endOffsetX)
					+ frame.width;
			// Requests the next draw, which is what advances the animation.
			invalidate();
		}
		Rect rect = new Rect(frameLeft, frameTop, frameRight, frameBottom);
		ninePatch.draw(canvas, rect);

		// notify caller onAnimationEnd() when final frame executed
		if (callback != null && frameIndex == frameCount) {
			// Fires on the seventh draw, when the bounds reach their target.
			callback.onAnimationEnd();
		}
	}

	/**
	 * executed before onDraw
	 * 
	 * @param rect
	 *            { x, y}
	 * @param padding
	 *            { width, height }
	 * @param mode
	 *            MODE_VIEW(0) animates from the current frame, MODE_RECT(1)
	 *            animates from the drawable's own size, any other mode places
	 *            the frame directly without animation
	 */
	private void setFocusRect(int[] rect, int[] padding, int mode) {
		if (callback != null) {
			callback.onAnimationStart();
		}

		switch (mode) {
		// Grows from the bitmap's own size, centred in the target. For example, with x=100, width
		// 200 and a bitmap 50 wide, startLeft is 100+100-25=175, startOffsetX is -75 and
		// endOffsetX is 150. At frame 7 the left edge is 100 and the right edge is 100+150+50=300.
		case MODE_RECT:
			frameIndex = 0;

			frame = new FocusFrame();

			frame.startOffsetX = -halfSize(padding[0]) + halfSize(bitmapWidth);
			frame.startOffsetY = -halfSize(padding[1]) + halfSize(bitmapHeight);
			frame.endOffsetX = padding[0] - bitmapWidth;
			frame.endOffsetY = padding[1] - bitmapHeight;

			frame.startLeft = rect[0] + halfSize(padding[0])
					- halfSize(bitmapWidth);
			frame.startTop = rect[1] + halfSize(padding[1])
					- halfSize(bitmapHeight);
			frame.height = bitmapHeight;
			frame.width = bitmapWidth;
			break;
		// Moves from the current bounds. For example, with the left edge at 0, the right edge at
		// 100, x=50 and width 200, startOffsetX is 50 and endOffsetX is 100. At frame 7 the left
		// edge is 50 and the right edge is 50+100+100=250.
		case MODE_VIEW:
			frameIndex = 0;

			frame = new FocusFrame();

			frame.startOffsetX = rect[0] - frameLeft;
			frame.startOffsetY = rect[1] - frameTop;
			frame.endOffsetX = padding[0] - (frameRight - frameLeft);
			frame.endOffsetY = padding[1] - (frameBottom - frameTop);

			frame.startLeft = frameLeft;
			frame.startTop = frameTop;
			frame.height = frameBottom - frameTop;
			frame.width = frameRight - frameLeft;
			break;
		// Places the bounds at once. frame is null, so onDraw does not move them.
		default:
			frameLeft = rect[0];
			frameTop = rect[1];
			frameRight = frameLeft + padding[0];
			frameBottom = frameTop + padding[1];

			frame = null;
			break;
		}
		invalidate();
	}

	private int halfSize(int width) {
		// Rounds odd values up, so 5 gives 3 and 4 gives 2.
		return width % 2 == 0 ? width / 2 : (width + 1) / 2;
	}

	/**
	 * offset of the given animation frame along a half sine wave
	 */
	private int wobble(int frameIndex, int maxWobbleSize) {
		// At frame 7 the angle is PI/2, so the full offset is reached. For example, with a size of
		// 100, frame 1 gives sin(PI/14)≈0.22, which is 22.
		return (int) ((Math.sin(Math.PI / 14 * frameIndex) * maxWobbleSize));
	}

	/**
	 * convert screen coordinates into the parent's coordinates
	 * 调整窗口坐标
	 * 
	 * @param viewPosition
	 */
	private void adjustForWindowOffset(int[] viewPosition) {
		updateWindowOffset();

		// Subtracts the parent's screen position so the frame is drawn in the parent's coordinate
		// space.
		viewPosition[0] -= windowOffset[0];
		viewPosition[1] -= windowOffset[1];
	}

	private void updateWindowOffset() {
		windowOffset = new int[2];
		// Without a ViewGroup parent the offset stays {0, 0}.
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((View) getParent()).getLocationOnScreen(windowOffset);
		}
	}

	/**
	 * 恢复默认焦点
	 */
	public void restoreDefault() {
		loadNinePatch(R.drawable.widget_focus);
		// Resets the padding to 30 dp, while init starts it at 25 dp.
		padding = dpToPx(30);
	}

	/**
	 * 设置margin
	 */
	public void setMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * 显示一个View时,首先view必须是show,或者定义在xml中 传入一个view
	 */
	public void focusView(View v, int delay) {
		// The view must already be laid out, because its screen position and size are read here.
		if (v != null) {
			int[] view = new int[2];
			v.getLocationOnScreen(view);
			int[] padding = { v.getWidth(), v.getHeight() };
			// delay is handed on unchanged and is read by setFocusRect as its mode.
			focusRectWithOffset(view, padding, delay);
		}
	}

	/**
	 * 焦点跟着view动态显示,并设置样式
	 */
	public void focusViewWithDrawable(View v, int delay, int drawable,
			int padding) {
		loadNinePatch(drawable);
		this.padding = padding;
		focusView(v, delay);
	}

	/**
	 * 传入一个矩形区域rect及指定contentSize,焦点显示这一矩形区域,并设置样式
	 */
	public void focusRect(int[] rect, int[] padding, int delay, int drawable,
			int newPadding) {
		loadNinePatch(drawable);
		this.padding = newPadding;
		// The rectangle goes straight to setFocusRect without margin, padding or window-offset
		// adjustment. delay is read there as the mode.
		setFocusRect(rect, padding, delay);

	}

	/**
	 * 根据传入的值显示焦点
	 * 
	 * @param rect
	 *            { x, y}
	 * @param drawPadding
	 *            { width, height }
	 */
	private void focusRectWithOffset(int[] rect, int[] drawPadding, int delay) {
		if (drawPadding == null) {
			// A null size keeps the frame's current width and height.
			drawPadding = new int[] { frameRight - frameLeft,
					frameBottom - frameTop };
		}
		if (margin > 0) {
			// reference shift
			rect[0] -= margin;
			rect[1] -= margin;
			// resize width&height
			drawPadding[0] += margin * 2;
			drawPadding[1] += margin * 2;
		}
		// For example, with density 1, a view at screen (300, 200) sized 100x50, no margin,
		// padding 25 and the parent at (0, 50), the rect becomes (300, 150) and then (275, 125),
		// and the size becomes 150x100.
		adjustForWindowOffset(rect);
		rect[0] -= this.padding;
		rect[1] -= this.padding;

		drawPadding[0] += this.padding * 2;
		drawPadding[1] += this.padding * 2;
		setFocusRect(rect, drawPadding, delay);
	}

	/**
	 * set focus drawable 设置焦点图片并设置焦点与view之间的间距
	 */
	private void setDrawable(int id, int padding) {
		// Drops the whole cache, so later loadNinePatch calls decode their bitmaps again.
		if (ninePatchCache != null) {
			ninePatchCache.clear();
			ninePatchCache = null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

		this.padding = padding;
	}

	public void show() {
		// Skips setVisibility when the state already matches.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (getVisibility() != View.INVISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * focus callback,includes onAnimationStart and onAnimationEnd
	 * 
	 * @see FocusCallback
	 */
	public void setCallback(FocusCallback callback) {
		this.callback = callback;
	}

	public interface FocusCallback {
		/**
		 * call when focus is about to animation
		 */
		public void onAnimationStart();

		/**
		 * call when the focus animation finish
		 */
		public void onAnimationEnd();
	}
	
	private static Context appContext;

	/**
	 * 转换dp为pixel
	 */
	public static int dpToPx(float dpValue) {
		// appContext is only assigned in init, so this needs an instance to have been built first.
		// For example, 25 dp at density 2 gives (int) 50.5, which is 50.
		final float scale = appContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
