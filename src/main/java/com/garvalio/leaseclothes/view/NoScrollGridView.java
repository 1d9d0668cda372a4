/*
 * Extends the base non-scrolling grid so that a listener can claim or release touches landing
 * outside any cell, while touches on cells follow normal grid handling.
 */
package com.garvalio.leaseclothes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不滚动的GridView（baseframe 的 NoScrollGridView）；触摸到没有item的空白处时交给监听器决定是否拦截
 */
public class NoScrollGridView extends com.garvalio.baseframe.view.NoScrollGridView {
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            // The grid still processes the event, so its own touch handling sees the whole gesture
            // before the listener picks the return value.
            super.onTouchEvent(event);
            // 返回false时这次触摸交还给父控件
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives only the masked action code, not the event; returning false on ACTION_DOWN means
     * the later events of that gesture go elsewhere.
     */
    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent 触摸动作（MotionEvent.ACTION_*）
         * @return 是否消费这次触摸
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
