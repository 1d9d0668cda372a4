/*
 * Binds a list of Address beans to item_address rows, filling name, phone, region and detail
 * address. A holder stored as the row's tag lets recycled rows skip the findViewById calls. The
 * adapter keeps the caller's list object, so edits to it appear after notifyDataSetChanged.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Address;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、所在地区和详细地址
 */
public class AddressAdapter extends BaseAdapter {
    private List<Address> list;
    private LayoutInflater inflater;

    public AddressAdapter(Context context, List<Address> list) {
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
        // The position doubles as the id, so ids do not stay attached to an address when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the row root gets no layout params from the list.
            convertView = inflater.inflate(R.layout.item_address, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_detailaddr = (TextView) convertView.findViewById(R.id.tv_detailaddr);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated.
            holder = (Holder) convertView.getTag();
        }
        Address address = list.get(position);
        holder.tv_name.setText(address.getName());
        holder.tv_phone.setText(address.getPhone());
        holder.tv_address.setText(address.getAddress());
        holder.tv_detailaddr.setText(address.getDetailAddress());
        return convertView;
    }

    class Holder {
        TextView tv_name, tv_phone, tv_address, tv_detailaddr;
    }
}
