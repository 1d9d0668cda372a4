/*
 * Shows RuleItem text entries in a picker and marks one index as selected, using the text's
 * selected state and a visible check image. The selected index is fixed when the adapter is built.
 * Taps on an entry's text are forwarded with the position to an OnItemClickListener, and the
 * adapter itself does not move the mark.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.RuleItem;

import java.util.List;

public class SizeSelectWindowAdapter extends BaseAdapter {

    private List<RuleItem> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted entry. A value outside 0 to count-1 marks none.
     */
    private int selected;
    private OnItemClickListener itemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public SizeSelectWindowAdapter(Context context, List<RuleItem> list, int selected) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // A null list yields an empty picker instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an empty string rather than null when the list is null or empty.
        return list != null && list.size() >= 1 ? list.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holer holer;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_size_select_window, parent, false);
            holer = new Holer(convertView);
            convertView.setTag(holer);
        } else {
            holer = (Holer) convertView.getTag();
        }
        holer.tv.setText(list.get(position).getItem());
        // Both branches set tv and iv, because a recycled row may still carry the previous row's
        // selection.
        if (selected == position) {
            holer.tv.setSelected(true);
            holer.iv.setVisibility(View.VISIBLE);
        } else {
            holer.tv.setSelected(false);
            holer.iv.setVisibility(View.GONE);
        }
        holer.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnClickListener is called are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        });
        return convertView;
    }

    class Holer {
        TextView tv;
        ImageView iv;

        Holer(View v) {
            tv = (TextView) v.findViewById(R.id.tv);
            iv = (ImageView) v.findViewById(R.id.iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

}
