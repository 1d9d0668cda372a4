/*
 * Base for a loading indicator that draws with a supplied Paint and builds its own animators,
 * taking its size from a target View. setTarget must be called before getWidth or getHeight, which
 * read the target's current size.
 */
package com.garvalio.baseframe.recyclerview.view.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的绘制和动画，画在目标 View 上
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
