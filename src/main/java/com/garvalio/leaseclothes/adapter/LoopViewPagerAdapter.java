/*
 * Pages through a fixed list of views. instantiateItem adds the view at the page index to the
 * pager and returns that view as the page key, and destroyItem removes it again.
 */
package com.garvalio.leaseclothes.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 查看大图：一页一个给定的 View，不循环，页号即图片下标
 */
public class LoopViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public LoopViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so checking identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
