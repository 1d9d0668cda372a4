/*
 * Stacks up to four adapter views centred on top of each other, with adapter item 0 on top and the
 * only card that reacts to touch. Data changes, adapter swaps and card exits all set a dirty flag
 * and request layout. The next measure pass rebuilds every card from the adapter, attaches a new
 * FlingCardListener to the top one, and reports the remaining count to the fling listener when six
 * or fewer items are left. A card exit reports removal first and direction second, so the caller's
 * list must drop item 0 before the rebuild reads the adapter.
 */
package com.garvalio.leaseclothes.swipecards.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 卡片堆：适配器的前几项叠在一起居中显示，第0项在最上面。
 * 最上面一张可拖动或用getTopCardListener()甩出，点击时通知OnItemClickListener。
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    private static final int MAX_VISIBLE = 4;//同时显示的卡片数
    private static final int MIN_ADAPTER_STACK = 6;//剩余不超过这么多张时通知onAdapterAboutToEmpty
    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private OnItemClickListener mOnItemClickListener;
    private View mActiveCard;
    private FlingCardListener flingCardListener;
    /**
     * Set by refresh and consumed in onMeasure, so several changes before one layout pass cause a
     * single rebuild.
     */
    private boolean dataChanged;
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Detaches from the previous adapter so its later changes no longer trigger rebuilds.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        refresh();
    }

    /** 最上面的卡片 */
    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        // Selection cannot be moved; the top card is always adapter item 0.
        throw new UnsupportedOperationException();
    }

    public void setFlingListener(onFlingListener onFlingListener) {
        mFlingListener = onFlingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public FlingCardListener getTopCardListener() {
        return flingCardListener;
    }

    private void refresh() {
        dataChanged = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            dataChanged = false;
            // Cards are rebuilt inside measure because they must exist before they can be measured
            // below.
            fillCards();
        }
        // Children are sized against the area inside the padding; a MATCH_PARENT card becomes
        // exactly that size.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(width, 0, lp.width), getChildMeasureSpec(height, 0, lp.height));
        }
    }

    /** 按适配器的前几项重建卡片，第0项放在最上层 */
    private void fillCards() {
        // The InLayout variants change children without requesting another layout during this
        // measure pass.
        removeAllViewsInLayout();
        mActiveCard = null;
        flingCardListener = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < Math.min(count, MAX_VISIBLE); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Inserting each new view at index 0 reverses the order: with five items, the children
            // become items 3, 2, 1, 0, so item 0 is drawn last, on top.
            addViewInLayout(child, 0, lp, true);
        }
        if (count > 0) {
            mActiveCard = getChildAt(getChildCount() - 1);
            flingCardListener = new FlingCardListener(this, mActiveCard, mAdapter.getItem(0));
            mActiveCard.setOnTouchListener(flingCardListener);
        }
        // Fires on every rebuild while six or fewer items remain, including rebuilds caused by
        // plain data changes, so the callback can repeat for the same count.
        if (mFlingListener != null && count <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres each child in the padded area: a width of 1000, padding of 20 per side and a
            // 900 px card give a left edge of 50.
            int l = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
            int t = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
            child.layout(l, t, l + w, t + h);
        }
    }

    void onScroll(float scrollProgressPercent) {
        if (mFlingListener != null) {
            mFlingListener.onScroll(scrollProgressPercent);
        }
    }

    void onCardClicked(Object dataObject) {
        if (mOnItemClickListener != null) {
            // Always reports position 0 because only the top card receives touches.
            mOnItemClickListener.onItemClicked(0, dataObject);
        }
    }

    /** 最上面的卡片已甩出：先让调用方移除第0项，再报告方向，然后按适配器重建 */
    void onCardExited(boolean left, Object dataObject) {
        mActiveCard = null;
        // Without a fling listener nothing removes the first item, so the rebuild shows the same
        // card again.
        if (mFlingListener != null) {
            mFlingListener.removeFirstObjectInAdapter();
            if (left) {
                mFlingListener.onLeftCardExit(dataObject);
            } else {
                mFlingListener.onRightCardExit(dataObject);
            }
        }
        refresh();
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** @param scrollProgressPercent 向左拖为负，向右拖为正，到甩出的位置时为-1或1 */
        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }
}
