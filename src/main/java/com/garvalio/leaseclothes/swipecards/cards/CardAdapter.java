/*
 * Feeds the swipe card stack with one card per Goods item, binding its image through the shared
 * ImageLoader and its name and brand into text views of an inflated card layout.
 */
package com.garvalio.leaseclothes.swipecards.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Goods;

import java.util.List;

/**
 * 快速筛选的卡片：衣服图片、名称和品牌
 */
public class CardAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> list;

    public CardAdapter(Context context, List<Goods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the id, so ids are not stable once the first item is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled card when the caller passes one; the card stack always passes null, so
        // each card is freshly inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.swipe_cards_item, parent, false);
        }
        Goods goods = list.get(position);
        ImageLoader.getInstance().displayImage(goods.getOriginal_img(), (ImageView) convertView.findViewById(R.id.iv_goods));
        ((TextView) convertView.findViewById(R.id.card_name)).setText(goods.getGoods_name());
        ((TextView) convertView.findViewById(R.id.card_year)).setText(goods.getBrand_name());
        return convertView;
    }
}
