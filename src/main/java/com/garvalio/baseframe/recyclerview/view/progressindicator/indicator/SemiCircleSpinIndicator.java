/*
 * Loading spinner that draws a fixed arc and rotates the target object from getTarget around it.
 */
package com.garvalio.baseframe.recyclerview.view.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotating arc spinner
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

	@Override
	public void draw(Canvas canvas, Paint paint) {
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		// Angles start at three o'clock and run clockwise, so the 120-degree arc spans the right
		// side; false leaves out the radii to the centre.
		canvas.drawArc(rectF, -60, 120, false, paint);
	}

	@Override
	public List<Animator> createAnimation() {
		List<Animator> animators = new ArrayList<>();
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(),
				"rotation", 0f, 180f, 360f);
		rotateAnim.setDuration(600);
		rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
		// The animator is started here, before the caller receives the list; one full turn takes
		// 600 ms and repeats forever.
		rotateAnim.start();
		animators.add(rotateAnim);
		return animators;
	}
}
