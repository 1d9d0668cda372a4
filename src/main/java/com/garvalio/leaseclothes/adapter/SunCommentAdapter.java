/*
 * Binds CommInfo comments to rows. The Holder caches four views, and each bind takes the nickname
 * and avatar from the comment's publishing user, and the content and time from the comment itself.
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
import com.garvalio.leaseclothes.bean.CommInfo;

import java.util.List;

/**
 * 帖子评论列表：头像、昵称、内容、时间（和 SunListDetailExpandableListAdapter 的评论行相同）
 */
public class SunCommentAdapter extends BaseAdapter {
    /**
     * Read on every call, so it must be non-null.
     */
    private List<CommInfo> list;
    private LayoutInflater inflater;

    public SunCommentAdapter(Context context, List<CommInfo> list) {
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
            convertView = inflater.inflate(R.layout.item_suncomment, null);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            // The tag stores the holder so recycled rows skip the four lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommInfo info = list.get(position);
        // getPublishUser is dereferenced without a check, so every comment needs a publisher.
        holder.tv_username.setText(info.getPublishUser().getNickName());
        // The content and time are shown as given, with no formatting.
        holder.tv_content.setText(info.getContent());
        holder.tv_time.setText(info.getCreateTime());
        // The avatar uses options from CommonTool.getOptions with default_head_icon, as in
        // MessageAdapter.
        ImageLoader.getInstance().displayImage(info.getPublishUser().getHeadImgUrl(), holder.img_head, CommonTool.getOptions(R.drawable.default_head_icon));
        return convertView;
    }

    class Holder {
        TextView tv_username, tv_content, tv_time;
        ImageView img_head;
    }
}
