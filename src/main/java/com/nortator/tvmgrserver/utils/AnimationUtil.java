package com.nortator.tvmgrserver.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 动画工具类
 */
public class AnimationUtil {

	/**
	 * 图片绕(pivotX, pivotY)不停旋转,一圈用时duration毫秒
	 */
	public static void setImageEarth(ImageView view, long pivotX, long pivotY, long duration) {
		// ABSOLUTE: the pivot is in pixels within the view, not a fraction of its size.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.ABSOLUTE, pivotX,
				Animation.ABSOLUTE, pivotY);
		rotate.setDuration(duration);
		// Keeps turning until the view's animation is cleared or replaced.
		rotate.setRepeatCount(Animation.INFINITE);
		// Linear, so the speed stays even through each turn and across repeats.
		rotate.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotate);
	}

	/**
	 * 获得焦点时放大到scale倍
	 */
	public static AnimatorSet startScaleToBigAnimation(View view, float scale, Animator.AnimatorListener listener) {
		// Always starts from 1.0, so a view caught mid-animation jumps to normal size first.
		return startScale(view, 1.0f, scale, listener);
	}

	/**
	 * 失去焦点时从scale倍缩回原大小
	 */
	public static AnimatorSet startScaleToSmallAnimation(View view, float scale, Animator.AnimatorListener listener) {
		return startScale(view, scale, 1.0f, listener);
	}

	private static AnimatorSet startScale(View view, float from, float to, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
				ObjectAnimator.ofFloat(view, "scaleY", from, to));
		// 200 ms for both growing and shrinking.
		set.setDuration(200);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
		return set;
	}
}
