package com.nortator.tvmgrserver.views;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 在TextView文字后追加"...",三个点依次上下跳动
 */
public class JumpingBeans {
	private static final String DOTS = "...";

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	public static class Builder {
		private final TextView textView;
		private int loopDuration = 1300;
		private boolean appendDots = false;

		Builder(TextView textView) {
			this.textView = textView;
		}

		public Builder setLoopDuration(int loopDuration) {
			this.loopDuration = loopDuration;
			return this;
		}

		public Builder appendJumpingDots() {
			appendDots = true;
			return this;
		}

		public JumpingBeans build() {
			SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
			if (appendDots) {
				int start = text.length();
				text.append(DOTS);
				for (int i = 0; i < DOTS.length(); i++) {
					// 每个点比前一个晚起跳 1/6 周期
					text.setSpan(new JumpingSpan(textView, loopDuration, loopDuration * i / 6),
							start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(text);
			return new JumpingBeans();
		}
	}

	/**
	 * 一个点的跳动:基线随动画值上移
	 */
	static final class JumpingSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {
		private final TextView textView;
		private int shift = 0;

		JumpingSpan(TextView textView, int loopDuration, int delay) {
			this.textView = textView;
			final ValueAnimator animator = ValueAnimator.ofInt(0, (int) (textView.getTextSize() / 4), 0, 0);
			animator.setDuration(loopDuration);
			animator.setStartDelay(delay);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addUpdateListener(this);
			animator.start();
			textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (!animator.isStarted()) {
						animator.start();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					animator.cancel();
				}
			});
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			shift = (Integer) animation.getAnimatedValue();
			textView.invalidate();
		}

		@Override
		public void updateMeasureState(TextPaint tp) {
			tp.baselineShift -= shift;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.baselineShift -= shift;
		}
	}
}
