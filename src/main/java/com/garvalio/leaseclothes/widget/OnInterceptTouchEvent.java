/*
 * Notifies a registered listener each time a finger lifts inside this LinearLayout, while leaving
 * the decision on whether to intercept the touch to LinearLayout itself. The listener is set with
 * setOnSingleTouchListner, and onSingleTouch passes the event on to it.
 */
package com.garvalio.leaseclothes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class OnInterceptTouchEvent extends LinearLayout {


    OnSingleTouchListener onSingleTouchListener;

    public OnInterceptTouchEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_UP fires the callback, so a press-and-release produces one notification
        // rather than one per move event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onSingleTouch();
                break;
        }

        // Returning the superclass result means the callback watches the event without claiming
        // it.
        return super.onInterceptTouchEvent(event);
    }


    public void onSingleTouch() {

        // With no listener registered, a lift is ignored without error.
        if (null != this.onSingleTouchListener) {
            this.onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListner(OnSingleTouchListener onSingleTouchListener) {

        this.onSingleTouchListener = onSingleTouchListener;

    }

    public interface OnSingleTouchListener {

        // 点击的时候触发该事件


        void onSingleTouch();

    }


}
