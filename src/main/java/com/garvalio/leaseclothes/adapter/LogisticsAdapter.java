/*
 * Turns a list of Logistics entries into tracking rows, each showing the entry's message and time.
 * The list is read on every call, so the caller refreshes the rows by changing the list and
 * calling notifyDataSetChanged.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Logistics;

import java.util.List;

/**
 * 物流跟踪：每行一条轨迹（站点信息和时间）
 */
public class LogisticsAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, and it must not be null because getCount calls size on it.
     */
    private List<Logistics> list;
    private LayoutInflater inflater;

    public LogisticsAdapter(Context context, List<Logistics> list) {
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
        // The row position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_logistics, null);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // The holder is stored on the row so a recycled row reuses its two TextViews without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_message.setText(list.get(position).getMessage());
        holder.tv_time.setText(list.get(position).getTime());
        return convertView;
    }

    class Holder {
        TextView tv_message, tv_time;
    }
}
