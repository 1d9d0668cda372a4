/*
 * Lists SystemMsg entries. Each row shows the title, a formatted creation time and a red dot while
 * the message is unread, with the views cached in a Holder.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.SystemMsg;

import java.util.List;

/**
 * 系统消息（小秘书）：标题、时间，未读的显示红点
 */
public class SystemMessageAdapter extends BaseAdapter {
    /**
     * Read on every call, so it must be non-null.
     */
    private List<SystemMsg> list;
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context, List<SystemMsg> list) {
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
            convertView = inflater.inflate(R.layout.item_sysmsg, null);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // The holder is stored as the tag so reuse skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SystemMsg msg = list.get(position);
        // Set both ways on every bind, since a recycled row may still show the previous message's
        // dot.
        holder.iv_point.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);
        // Only the title is shown; the row has no body text.
        holder.tv_content.setText(msg.getTitle());
        // ctime goes through DateTool.getStringDate with the pattern yyyy-MM-dd HH:mm, so seconds
        // are not shown.
        holder.tv_time.setText(DateTool.getStringDate(msg.getCtime(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    class Holder {
        ImageView iv_point;
        TextView tv_content, tv_time;
    }
}
