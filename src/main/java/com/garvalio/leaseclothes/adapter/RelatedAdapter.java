/*
 * Fills a goods grid from a list using the item_newproduct layout. The Holder caches the image,
 * brand, name and price views. showPrice is fixed per adapter and decides, once per row, whether
 * the price line is shown.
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
 * 相关商品网格（话题详情、商品详情）：图片、品牌、名称；showPrice 为 true 时再显示参考价。
 * 点击由所在网格的 OnItemClickListener 处理。
 */
public class RelatedAdapter extends BaseAdapter {
    private List<Goods> list;
    private LayoutInflater inflater;
    /**
     * Set only in the constructor, so the visibility chosen at inflate stays correct for recycled
     * rows.
     */
    private boolean showPrice;

    public RelatedAdapter(Context context, List<Goods> list) {
        // The two-argument form hides the price.
        this(context, list, false);
    }

    public RelatedAdapter(Context context, List<Goods> list, boolean showPrice) {
        this.list = list;
        this.showPrice = showPrice;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike NewProductAdapter, there is no null check here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_newproduct, null);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            // Set only on first inflate, which is enough because showPrice never changes.
            holder.tv_price.setVisibility(showPrice ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Goods goods = list.get(position);
        // The image is loaded asynchronously by the shared ImageLoader with default options.
        ImageLoader.getInstance().displayImage(goods.getOriginal_img(), holder.iv_goods);
        holder.tv_brand.setText(goods.getBrand_name());
        holder.tv_name.setText(goods.getGoods_name());
        // The text is set even when the price line is hidden. For example, shop_price 299 gives
        // "参考价: ￥299".
        holder.tv_price.setText("参考价: ￥" + goods.getShop_price());
        return convertView;
    }

    class Holder {
        ImageView iv_goods;
        TextView tv_brand, tv_name, tv_price;
    }
}
