/*
 * Each order row shows two text fields of a Goods, its size and its image. The Holder caches the
 * four views so recycled rows bind without new lookups.
 */
package com.garvalio.leaseclothes.adapter;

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
 * 填写订单里选中的衣箱商品。商品来自 NewSuitCaseFragment：品牌存在 goods_name，名称存在 goods_content。
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Read on every call and not copied, so it must be non-null.
     */
    private List<Goods> list;
    private LayoutInflater inflater;

    public OrderListAdapter(Context context, List<Goods> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Goods itself, so a click handler can get the row's item from the adapter.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to the goods.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_orderlist, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
            holder.tv_goods_size = (TextView) convertView.findViewById(R.id.tv_goods_size);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            // The tag is set once on inflate; later binds of this row only read it.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Goods goods = list.get(position);
        holder.tv_goods_name.setText(goods.getGoods_name());
        holder.tv_goods_desc.setText(goods.getGoods_content());
        // The size string is shown as given, with no label.
        holder.tv_goods_size.setText(goods.getSize());
        // The image is loaded asynchronously with the loader's default display options.
        ImageLoader.getInstance().displayImage(goods.getOriginal_img(), holder.iv_goods);
        return convertView;
    }

    class Holder {
        TextView tv_goods_name, tv_goods_desc, tv_goods_size;
        ImageView iv_goods;
    }
}
