/*
 * Renders membership packages as rows and marks the chosen one. Each bind sets the name,
 * description, a monthly price, a struck-through old price and a checkbox image chosen from
 * is_default. Selection lives in the Packages data, so changing it means updating is_default and
 * calling notifyDataSetChanged.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Packages;

import java.util.List;

/**
 * 会员套餐：名称、说明、每月价格、原价（划线），is_default 为 "1" 的是选中的套餐
 */
public class PackageAdapter extends BaseAdapter {
    private List<Packages> list;
    private LayoutInflater inflater;

    public PackageAdapter(Context context, List<Packages> list) {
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
            convertView = inflater.inflate(R.layout.item_package, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
            // Set once when the row is inflated; a recycled row keeps the same paint and so stays
            // struck through.
            holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Packages pack = list.get(position);
        holder.tv_name.setText(pack.getName());
        holder.tv_description.setText(pack.getDescribe());
        // For example, price 99 gives "￥99/月"; the old price has no per-month suffix.
        holder.tv_price.setText("￥" + pack.getPrice() + "/月");
        holder.tv_oldprice.setText("￥" + pack.getOldprice());
        // The constant comes first, so a null is_default counts as unselected instead of throwing.
        if ("1".equals(pack.getIs_default())) {
            holder.iv_checkbox.setImageResource(R.drawable.checkbox_sel);
        } else {
            // An image is set in both branches on every bind because recycled rows keep the last
            // one.
            holder.iv_checkbox.setImageResource(R.drawable.checkbox_normal);
        }
        return convertView;
    }

    class Holder {
        TextView tv_name, tv_description, tv_price, tv_oldprice;
        ImageView iv_checkbox;
    }
}
