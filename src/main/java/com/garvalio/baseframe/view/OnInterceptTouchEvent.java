/*
 * A LinearLayout that tells an optional listener whenever a finger lifts in a gesture passing its
 * intercept step, without changing how touches reach its children.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截事件的容器
 */
public class OnInterceptTouchEvent extends LinearLayout {

    OnSingleTouchListener onSingleTouchListener;

    public OnInterceptTouchEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                onSingleTouch();
                break;
            default:
                break;
        }
        // Returns the default result, so watching for ACTION_UP never takes the gesture from a
        // child.
        return super.onInterceptTouchEvent(ev);
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListner(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
