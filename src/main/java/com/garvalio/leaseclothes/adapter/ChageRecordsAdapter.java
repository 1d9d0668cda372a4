/*
 * Shows OrderBusiness records as rows with box number, order number and time. Under each row, one
 * goods sub-row per item is inflated into a LinearLayout. Rows are recycled through a holder, so
 * the goods container is emptied before it is refilled.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.OrderBusiness;

import java.util.List;

/**
 * 衣箱记录：每行一个换过的衣箱（第N个衣箱、订单号、时间）和箱里的衣服
 */
public class ChageRecordsAdapter extends BaseAdapter {
    private List<OrderBusiness> list;
    private LayoutInflater inflater;

    public ChageRecordsAdapter(Context context, List<OrderBusiness> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_changerecords, null);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_ordernumber = (TextView) convertView.findViewById(R.id.tv_ordernumber);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderBusiness business = list.get(position);
        // The number is placed into fixed text, so number 3 reads as the third box.
        holder.tv_number.setText("第" + business.getNumber() + "个衣箱");
        holder.tv_ordernumber.setText("订单号:" + business.getOrderNumber());
        holder.tv_time.setText(business.getCreateTime());
        // 复用的行先清掉上一个衣箱的衣服
        holder.ll_goods.removeAllViews();
        // The goods list must be non-null; an empty list leaves the container empty.
        for (Goods goods : business.getGoodsList()) {
            // Passing the container with false applies its layout params without attaching the
            // view, so addView below adds each child exactly once.
            View view = inflater.inflate(R.layout.item_changerecords_goods, holder.ll_goods, false);
            ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.getBrand_name());
            ((TextView) view.findViewById(R.id.tv_goods_desc)).setText(goods.getGoods_name());
            ((TextView) view.findViewById(R.id.tv_goods_size)).setText(goods.getSize());
            // The shared ImageLoader puts the goods image into the freshly inflated sub-row.
            ImageLoader.getInstance().displayImage(goods.getOriginal_img(), (ImageView) view.findViewById(R.id.iv_goods));
            holder.ll_goods.addView(view);
        }
        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip the lookups.
     */
    class Holder {
        TextView tv_number, tv_ordernumber, tv_time;
        LinearLayout ll_goods;
    }
}
