/*
 * Reuses GridviewAdapter's thumbnails and strips the image's click handling after each bind.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 帖子列表里的图片网格：和 GridviewAdapter 一样显示缩略图，但图片不拦截点击，
 * 点击交给所在 Gridview 的 OnItemClickListener（打开帖子详情）。
 */
public class MyGridviewAdapter extends GridviewAdapter {

    public MyGridviewAdapter(Context context, String[] imgs) {
        super(context, imgs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.iv.setOnClickListener(null);
        // Clearing the listener alone leaves the image clickable, so clickable is also turned off
        // and the tap is no longer consumed by the image.
        holder.iv.setClickable(false);
        return view;
    }
}
