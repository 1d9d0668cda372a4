/*
 * Binds a list of Goods to rows for one OrderBusiness, showing brand, goods name, size, image and
 * a buy button. Whether the button shows and how it looks depends on both the order's status and
 * each item's flags. Rows are recycled through a Holder stored as the view tag. Tapping the buy
 * button starts BuyActivity with the Goods and the order id, and tapping the row body starts
 * ChoseClothesDetailActivity with the goods id.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.BuyActivity;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.OrderBusiness;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<Goods> list;
    private LayoutInflater inflater;
    /**
     * Shared by every row: its status drives the first visibility rule, and its id is sent to
     * BuyActivity as "fid".
     */
    private OrderBusiness business;

    public OrderGoodsAdapter(Context context, List<Goods> list, OrderBusiness business) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.business = business;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row inflates item_usedsuitcase_goods and caches its views in a Holder. A recycled
        // row reuses the Holder from its tag, so every field set below must be reset on each call.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_usedsuitcase_goods, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
            holder.tv_goods_size = (TextView) convertView.findViewById(R.id.tv_goods_size);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // First rule: status "3" or "4" hides the button, and any other status shows it.
        // getStatus() must not be null here, or equals throws.
        if (business.getStatus().equals("3") || business.getStatus().equals("4")) {
            holder.tv_buy.setVisibility(View.GONE);
        } else {
            holder.tv_buy.setVisibility(View.VISIBLE);
        }
        holder.tv_goods_name.setText(list.get(position).getBrand_name());
        holder.tv_goods_desc.setText(list.get(position).getGoods_name());
        holder.tv_goods_size.setText(list.get(position).getSize());
        // The image URL is kept as the ImageView tag and replaced only when it differs. The image
        // load below still runs on every call.
        if (!list.get(position).getOriginal_img().equals(holder.iv_goods.getTag())) {
            holder.iv_goods.setTag(list.get(position).getOriginal_img());
        }
        // Second rule, applied after the first: an item that is not ok_buy hides the button
        // whatever the status. Otherwise the status rule's visibility stands and only the style
        // changes: a gray, black, disabled label for bought items, and a green, white, enabled one
        // for the rest. Example: status "3" with ok_buy true and is_buy false leaves the button
        // hidden but styled green.
        if (!list.get(position).isOk_buy()) {
            holder.tv_buy.setVisibility(View.GONE);
        } else if (list.get(position).isIs_buy()) {
            holder.tv_buy.setBackgroundResource(R.drawable.bg_round_gray);
            holder.tv_buy.setTextColor(Color.BLACK);
            holder.tv_buy.setText("已购买");
            holder.tv_buy.setEnabled(false);
        } else {
            holder.tv_buy.setBackgroundResource(R.drawable.bg_round_green);
            holder.tv_buy.setTextColor(Color.WHITE);
            holder.tv_buy.setText("我要买");
            holder.tv_buy.setEnabled(true);
        }
        ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(), holder.iv_goods);
        // Listeners are set again on each bind so that the captured position matches the row now
        // shown. Without this, a recycled view would act on its previous item.
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyActivity.class);
                Goods bean = list.get(position);
                intent.putExtra("goods", bean);
                intent.putExtra("fid", business.getId());
                context.startActivity(intent);
            }
        });
        holder.ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoseClothesDetailActivity.class);
                intent.putExtra("id", list.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class Holder {
        private TextView tv_goods_name;
        private TextView tv_goods_desc;
        private TextView tv_goods_size;
        private ImageView iv_goods;
        private TextView tv_buy;
        private LinearLayout ll_goods;
    }

}
