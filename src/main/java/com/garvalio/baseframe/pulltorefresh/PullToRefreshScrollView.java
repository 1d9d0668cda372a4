/*
 * Pull-to-refresh container around a ScrollView, built from the container's XML attributes.
 */
package com.garvalio.baseframe.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 下拉刷新ScrollView。布局里写在它下面的子View放进内部的ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Receives the children declared inside this view in XML; the hints and the ScrollView
        // itself bypass it via super.addView. ScrollView accepts one direct child, so a layout
        // should declare exactly one.
        getRefreshableView().addView(child, index, params);
    }
}
