/*
 * Lists PayRecords as item_extractmoney rows showing type, create time, price and mark, reusing
 * rows through a holder kept in the view tag. Values are shown exactly as the bean returns them,
 * with no formatting.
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
 * 账户明细：说明、时间、金额和备注
 */
public class ExtractMoneyRecordsAdapter extends BaseAdapter {
    private List<PayRecords> list;
    private LayoutInflater inflater;

    public ExtractMoneyRecordsAdapter(Context context, List<PayRecords> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the list, which must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the row root gets no layout params from the list.
            convertView = inflater.inflate(R.layout.item_extractmoney, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated.
            holder = (Holder) convertView.getTag();
        }
        PayRecords records = list.get(position);
        holder.tv_type.setText(records.getType());
        holder.tv_time.setText(records.getCreateTime());
        holder.tv_money.setText(records.getPrice());
        holder.tv_info.setText(records.getMark());
        return convertView;
    }

    class Holder {
        TextView tv_type, tv_time, tv_money, tv_info;
    }
}
