/*
 * Shows a string array as a single-column list with one text per row. getItem returns the string
 * itself, so a click handler can read the choice.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;

/**
 * 尺码、体重、身高等选项列表，一行一个选项
 */
public class TypeAdapter extends BaseAdapter {
    private String[] types;
    private LayoutInflater inflater;

    public TypeAdapter(Context context, String[] types) {
        this.types = types;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty array gives an empty list; a null array would throw here.
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so the TextView is found again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(types[position]);
        return convertView;
    }
}
