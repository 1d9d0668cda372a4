/*
 * Pull-to-refresh container around a ListView; the setters forward adapter, empty view and
 * item-click setup to it.
 */
package com.garvalio.baseframe.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新ListView。列表第0行是一个不可点的空头部，条目位置从1开始（调用方用position - 1）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // A zero-size, non-selectable View with no data that takes position 0. It is added here,
        // before any adapter is set.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        // When the ListView hides itself for the empty view, the base's canScroll treats it as at
        // both edges, so the empty state can still be pulled.
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
