/*
 * Shows payment records as rows. A Holder caches the four TextViews on inflate, and each bind
 * writes the type, the creation time, and the total and paid amounts with fixed Chinese labels.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.PayRecords;

import java.util.List;

/**
 * 支付记录：类型、时间、总金额和实付金额
 */
public class PayRecordsAdapter extends BaseAdapter {
    /**
     * Read on every call and not copied, so it must be non-null.
     */
    private List<PayRecords> list;
    private LayoutInflater inflater;

    public PayRecordsAdapter(Context context, List<PayRecords> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself for callers handling a tap.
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
            convertView = inflater.inflate(R.layout.item_payrecords, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_totalprice = (TextView) convertView.findViewById(R.id.tv_totalprice);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PayRecords records = list.get(position);
        // The type is displayed as given, with no mapping to a label.
        holder.tv_type.setText(records.getType());
        holder.tv_time.setText(records.getCreateTime());
        // Values are concatenated as returned, with no currency sign or formatting added. For
        // example, a total of 200 and a payment of 180 give "总额:200" and "实付:180".
        holder.tv_totalprice.setText("总额:" + records.getTotalPrice());
        holder.tv_price.setText("实付:" + records.getPrice());
        return convertView;
    }

    class Holder {
        TextView tv_type, tv_time, tv_totalprice, tv_price;
    }
}
