/*
 * A BaseAdapter for a grid of image URLs that shows each one in a square cell and opens
 * PictureViewActivity on a tap. The cell size comes from the screen width measured once in the
 * constructor. Each view is inflated once and reused through a ViewHolder stored in its tag. The
 * tap passes the whole URL array, the tapped index and the count to the viewer.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.photountils.PictureViewActivity;

public class GridviewAdapter extends BaseAdapter {
    Context context;
    private String[] imgs;
    /**
     * Measured once, so each cell in this adapter uses the same side length.
     */
    private int screenWidth;

    public GridviewAdapter(Context context, String[] imgs) {
        this.context = context;
        this.imgs = imgs;
        screenWidth = CommonTool.measureWidth(context);
    }

    @Override
    public int getCount() {
        // One cell per URL in the array.
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and sizes a cell only for a new view; a reused view brings its holder back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gridview, null);
            holder.rl_gv = (RelativeLayout) convertView.findViewById(R.id.rl_gv);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.iv_item_messagedetail_pic);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.rl_gv.getLayoutParams();
            // The side is (screenWidth - dip2px(100)) / 3: 1080 and 300 give 260 px for both width
            // and height.
            para.height = (screenWidth - CommonTool.dip2px(context, 100))/3;
            para.width = (screenWidth - CommonTool.dip2px(context, 100))/3;
            holder.rl_gv.setLayoutParams(para);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Tags the image with its URL joined to the position.
        holder.iv.setTag(imgs[position]+position);
        ImageLoader.getInstance().displayImage(imgs[position], holder.iv);
        // The listener is set again on each call so it captures the row's current position.
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, PictureViewActivity.class);
                // The viewer gets every URL, the tapped index and the count, sent as a String.
                intent.putExtra("pics", imgs);
                intent.putExtra("imagPosition", position);
                intent.putExtra("size", imgs.length+"");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        RelativeLayout rl_gv;
        ImageView iv;
    }
}
