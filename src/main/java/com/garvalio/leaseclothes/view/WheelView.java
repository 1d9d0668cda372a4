/*
 * Turns a ScrollView into a vertical picker whose rows are text views in one LinearLayout, padded
 * with blank rows above and below the real items. A touch release starts a 50 ms poll that waits
 * for scrolling to stop, then snaps to the nearest row through setSeletion, which highlights it,
 * scrolls smoothly and notifies the listener. setOffset and setSelectItem must be called before
 * setItems, which builds the rows, measures the row height and so fixes the view height.
 */
package com.garvalio.leaseclothes.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择器，显示 offset*2+1 行，中间一行为选中项。
 * 回调的下标包含前面补的 offset 个空行，即 下标 = 选中位置 + offset。
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;//选中项上下各补的空行数
    private int selectedIndex = 1;
    private int selectItem = -1;//setItems时要选中的下标（含offset）
    /**
     * Height of one row, measured from the first row; it is zero until setItems, which disables
     * snapping and fixed sizing.
     */
    private int itemHeight = 0;
    private int initialY;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        // 手指抬起后等滚动停下，再对齐到最近的一行
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                // The view is still moving since the last check, so the new position is recorded
                // and checked again in 50 ms.
                if (initialY != getScrollY()) {
                    initialY = getScrollY();
                    postDelayed(scrollerTask, 50);
                } else if (itemHeight > 0) {
                    // Rounds to the nearest row: with 60 px rows, a scroll of 100 gives (100 + 30)
                    // / 60 = 2.
                    setSeletion((initialY + itemHeight / 2) / itemHeight);
                }
            }
        };
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 15, 0, 15);
            views.addView(tv);
        }
        // Measuring with unspecified specs yields the row's natural height; all rows share one
        // style, so one row stands for all.
        views.getChildAt(0).measure(0, 0);
        itemHeight = views.getChildAt(0).getMeasuredHeight();
        selectedIndex = selectItem >= 0 ? selectItem : offset;
        selectItem = -1;
        // Clamps into the real items: asking for index 10 with three items and offset 1 gives
        // position 2 and selectedIndex 3.
        final int position = Math.max(0, Math.min(selectedIndex - offset, list.size() - 1));
        selectedIndex = position + offset;
        refreshItemView(selectedIndex);
        requestLayout();
        // Posted so the scroll happens after layout, when the content is tall enough to scroll;
        // setItems does not call the listener.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    /**
     * @param position 从0开始的选中位置，回调时报告 position + offset
     */
    public void setSeletion(int position) {
        // The upper bound is the last real item, because items holds the list plus offset blanks
        // at each end.
        final int p = Math.max(0, Math.min(position, items.size() - offset * 2 - 1));
        selectedIndex = p + offset;
        refreshItemView(selectedIndex);
        final String item = items.get(selectedIndex);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
                if (onWheelViewListener != null) {
                    onWheelViewListener.onSelected(p + offset, item);
                }
            }
        });
    }

    /** 选中的一行黑色，其余灰色 */
    private void refreshItemView(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0) {
            // Keeps the highlight on the row under the centre while the view scrolls.
            refreshItemView((t + itemHeight / 2) / itemHeight + offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Fixes the height to the visible rows, so offset 1 with 60 px rows gives 180 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            // Polling starts on release because a fling keeps scrolling after the finger lifts.
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
