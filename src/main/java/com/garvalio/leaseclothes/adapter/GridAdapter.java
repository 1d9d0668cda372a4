/*
 * Shows the picked images as a grid. getCount sizes the grid from Bimp.selectBitmap and
 * PublicWay.num, and getView draws each picked bitmap, then the add button in the slot right after
 * the last one. Call update after changing Bimp.selectBitmap so the grid is drawn again.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.photountils.Bimp;
import com.garvalio.leaseclothes.photountils.PublicWay;

/**
 * 发布时已选图片的网格：Bimp.selectBitmap 的图片，后面跟一个"添加"格（最多 PublicWay.num 张，满了不再显示）。
 * 调用方按 position == Bimp.selectBitmap.size() 判断点的是"添加"格。
 */
public class GridAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public GridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Bimp.selectBitmap 变化后刷新网格
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With the list full, no add cell is counted. For example, with num 9, nine picked images
        // give 9 cells, while 3 picked give 4 cells, the fourth being the add cell.
        if (Bimp.selectBitmap.size() == PublicWay.num) {
            return PublicWay.num;
        }
        return Bimp.selectBitmap.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // The ImageView itself is the tag, so a recycled cell skips the lookup.
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // Only index size can be the add cell, and when the list is full getCount stops before
        // that index.
        if (position == Bimp.selectBitmap.size()) {
            image.setImageResource(R.drawable.btn_add);
        } else {
            image.setImageBitmap(Bimp.selectBitmap.get(position).getBitmap());
        }
        return convertView;
    }
}
