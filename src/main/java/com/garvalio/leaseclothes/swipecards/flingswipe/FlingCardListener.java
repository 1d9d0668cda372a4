/*
 * Drives the top card of the swipe stack: touch moves translate and tilt the card, and release
 * either flings it off one side or springs it back, while a tap with no drag reports a click. Drag
 * progress, clicks and the end of a fling are forwarded to the owning SwipeFlingAdapterView, which
 * rebuilds the stack after the exit. The exiting flag makes each card fling at most once.
 */
package com.garvalio.leaseclothes.swipecards.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 最上面卡片的拖动：拖过父控件宽度的1/4松手就甩出，否则回到原位；没拖动就算点击
 */
public class FlingCardListener implements View.OnTouchListener {
    private static final float ROTATION_DEGREES = 15f;
    private final SwipeFlingAdapterView parent;
    private final View frame;
    private final Object dataObject;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set once a fling starts and never cleared; afterwards touches are swallowed and further
     * flings are ignored.
     */
    private boolean exiting;

    FlingCardListener(SwipeFlingAdapterView parent, View frame, Object dataObject) {
        this.parent = parent;
        this.frame = frame;
        this.dataObject = dataObject;
        touchSlop = ViewConfiguration.get(frame.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (exiting) {
            return true;
        }
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        // One quarter of the parent width: a 1000 px parent gives 250 px, where rotation reaches
        // 3.75 degrees and the reported progress hits plus or minus 1.
        float border = parent.getWidth() / 4f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                frame.setTranslationX(dx);
                frame.setTranslationY(dy);
                frame.setRotation(ROTATION_DEGREES * dx / parent.getWidth());
                parent.onScroll(Math.max(-1f, Math.min(1f, dx / border)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dx < -border) {
                    fling(true);
                } else if (dx > border) {
                    fling(false);
                } else {
                    frame.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
                    parent.onScroll(0);
                    // Only a real ACTION_UP within the touch slop counts as a tap; a cancelled
                    // gesture never clicks.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        parent.onCardClicked(dataObject);
                    }
                }
                break;
        }
        return true;
    }

    public void selectLeft() {
        fling(true);
    }

    public void selectRight() {
        fling(false);
    }

    private void fling(final boolean left) {
        if (exiting) {
            return;
        }
        exiting = true;
        // Travelling 1.5 parent widths carries the card fully off screen before onCardExited
        // triggers the rebuild.
        float distance = parent.getWidth() * 1.5f;
        frame.animate().translationX(left ? -distance : distance)
                .rotation(left ? -ROTATION_DEGREES : ROTATION_DEGREES)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parent.onCardExited(left, dataObject);
                    }
                });
    }
}
