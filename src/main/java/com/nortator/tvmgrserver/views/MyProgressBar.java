/*
 * A ProgressBar that paints its own percentage label, centered over the standard bar. setMax keeps
 * the maximum in mMax as well as passing it up, setProgress rebuilds the label from that maximum
 * before passing the value up, and onDraw measures and centers the label. Any positive setProgress
 * needs a nonzero maximum set through setMax first, because the label divides by mMax.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.nortator.tvmgrserver.R;

public class MyProgressBar extends ProgressBar {
	Paint mPaint;
	String text;
	int mMax;
	private Context context;

	public MyProgressBar(Context context) {
		super(context);
		this.context = context;
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initText();
	}

	private void initText() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#f1f1f1"));
		mPaint.setTextSize(context.getResources().getDimension(R.dimen.sp_22));
	}

	private void setText() {
		setText(getProgress());
	}

	private void setText(int progress) {
		if(progress <= 0){
			text = 0+"%";	
		}
		else{
			// Integer math truncates: progress 37 with mMax 200 gives 3700 / 200 = 18, so "18%".
			text = String.valueOf(progress*100/mMax)+"%";	
	    }
	}

	public synchronized int getMax() {
		return super.getMax();
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Subtracting the bounds' center from the view's center centers the glyphs themselves.
		// centerY is usually negative, since text sits above its baseline, so the baseline ends up
		// below the middle.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.mPaint);
	}

	public synchronized void setMax(int mMax) {
		this.mMax = mMax;
		super.setMax(mMax);
	}

	public synchronized void setProgress(int paramInt) {
		setText(paramInt);
		super.setProgress(paramInt);
	}
}
