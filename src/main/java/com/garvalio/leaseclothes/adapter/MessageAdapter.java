/*
 * Binds Message entries to rows. The holder caches the row's five views once, and each bind loads
 * the avatar through the shared ImageLoader and sets the name, comment text, time and unread dot.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Message;

import java.util.List;

/**
 * 评论消息：头像、昵称、"[评论]内容"、时间，未读的显示红点
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Read on every call and not copied, so it must be non-null.
     */
    private List<Message> list;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<Message> list) {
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
            convertView = inflater.inflate(R.layout.item_message, null);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // The tag lookup on reuse avoids repeating five findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Message message = list.get(position);
        // The avatar load uses options built by CommonTool.getOptions with default_head_icon, and
        // the image arrives asynchronously after the row is returned.
        ImageLoader.getInstance().displayImage(message.getHeadurl(), holder.img_head, CommonTool.getOptions(R.drawable.default_head_icon));
        // Both states are set every time because a recycled row may still carry the dot of an
        // earlier message.
        holder.iv_point.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        holder.tv_name.setText(message.getName());
        holder.tv_content.setText(message.getComment());
        holder.tv_time.setText(message.getCreateTime());
        return convertView;
    }

    class Holder {
        ImageView img_head, iv_point;
        TextView tv_name, tv_content, tv_time;
    }
}
