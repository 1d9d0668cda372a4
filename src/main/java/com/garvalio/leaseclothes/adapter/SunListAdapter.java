/*
 * Binds CommInfo posts to rows that show the author's nickname and avatar, the text, and a grid of
 * at most three pictures. Rows are recycled through a Holder kept as the view tag. A tap on a grid
 * cell, the grid's container, the ll_fx_pyq area or the text starts SunListDetailActivity with the
 * post id. A non-empty type hides the author block in every row.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.SunListDetailActivity;
import com.garvalio.leaseclothes.bean.CommInfo;
import com.garvalio.leaseclothes.view.NoScrollGridView;

import java.util.List;

public class SunListAdapter extends BaseAdapter {

    private List<CommInfo> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Any non-null, non-empty value hides ll_user in every row, while null or "" shows it.
     */
    private String type;

    public SunListAdapter(Context context, List<CommInfo> list, String type) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row inflates item_sunlist and caches its views. Recycled rows reuse the Holder
        // from the tag, so every view is rebound below.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_sunlist, null);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
            holder.gv_sunlist = (NoScrollGridView) convertView.findViewById(R.id.gv_sunlist);
            holder.ll_fx_pyq = (LinearLayout) convertView.findViewById(R.id.ll_fx_pyq);
            holder.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
            holder.ll_grid = (LinearLayout) convertView.findViewById(R.id.ll_grid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_username.setText(list.get(position).getPublishUser().getNickName());
        holder.tv_content.setText(list.get(position).getContent());
        // The avatar URL is stored as the tag only when it has changed. The image is still loaded
        // on every bind, with default_head_icon supplied through CommonTool.getOptions.
        if (!list.get(position).getPublishUser().getHeadImgUrl().equals(holder.img_head.getTag())) {
            holder.img_head.setTag(list.get(position).getPublishUser().getHeadImgUrl());
        }
        ImageLoader.getInstance().displayImage(list.get(position).getPublishUser().getHeadImgUrl(), holder.img_head, CommonTool.getOptions(R.drawable.default_head_icon));
        // An empty picUrls string hides the grid, whose old adapter stays in place but is not
        // shown. getPicUrls() must not be null, or equals throws.
        if (list.get(position).getPicUrls().equals("")) {
            holder.gv_sunlist.setVisibility(View.GONE);
        } else {
            holder.gv_sunlist.setVisibility(View.VISIBLE);
            MyGridviewAdapter gridviewAdapter;
            // Only the first three pictures are shown. For example, five URLs from
            // CommonTool.getTags become pics[0], pics[1] and pics[2], and three or fewer are passed
            // through unchanged.
            if (CommonTool.getTags(list.get(position).getPicUrls()).length > 3) {
                String[] pics = CommonTool.getTags(list.get(position).getPicUrls());
                String[] firstPics = new String[]{pics[0], pics[1], pics[2]};
                gridviewAdapter = new MyGridviewAdapter(context, firstPics);
            } else {
                gridviewAdapter = new MyGridviewAdapter(context, CommonTool.getTags(list.get(position).getPicUrls()));
            }
            // A new MyGridviewAdapter is built on each bind, so a recycled grid never shows the
            // previous post's pictures.
            holder.gv_sunlist.setAdapter(gridviewAdapter);
        }

        // The tapped cell index (itemPosition) is ignored. Any cell opens the whole post, using the
        // row's position captured above.
        holder.gv_sunlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent i = new Intent(context, SunListDetailActivity.class);
                i.putExtra("id", list.get(position).getId());
                context.startActivity(i);
            }
        });
        // This callback returns false for every touch on an invalid position of the grid.
        holder.gv_sunlist.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        // These three listeners repeat the grid's action. Tapping the area around the grid,
        // ll_fx_pyq or the text opens the same detail page for this row's post.
        holder.ll_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SunListDetailActivity.class);
                i.putExtra("id", list.get(position).getId());
                context.startActivity(i);
            }
        });
        holder.ll_fx_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SunListDetailActivity.class);
                i.putExtra("id", list.get(position).getId());
                context.startActivity(i);
            }
        });
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SunListDetailActivity.class);
                i.putExtra("id", list.get(position).getId());
                context.startActivity(i);
            }
        });
        // Visibility is set in both branches because a recycled row keeps its last state.
        if (type != null && !type.equals("")) {
            holder.ll_user.setVisibility(View.GONE);
        } else {
            holder.ll_user.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Holder {
        private TextView tv_username;
        private TextView tv_content;
        private CircleImageView img_head;
        private NoScrollGridView gv_sunlist;
        private LinearLayout ll_fx_pyq;
        private LinearLayout ll_user;
        private LinearLayout ll_grid;

    }

}
