/*
 * Drives a RecyclerView of goods. onCreateViewHolder inflates item_newproduct into a ViewHolder
 * that looks up its three views once. onBindViewHolder fills the image, brand and name, and sets a
 * click listener that reports the item view and position to the optional OnItemClickLitener.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Goods;

import java.util.List;

/**
 * 首页横向商品条（新品、话题里的商品）：图片、品牌、名称，点击回调 OnItemClickLitener
 */
public class NewProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Goods> list;
    /**
     * Optional, and read at click time, so setting it after binding still takes effect.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public NewProductAdapter(Context context, List<Goods> datas) {
        mInflater = LayoutInflater.from(context);
        // Kept by reference; it may be null, which getItemCount treats as empty.
        list = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attach set to false, so the row gets layout params from the
        // RecyclerView without being added twice.
        return new ViewHolder(mInflater.inflate(R.layout.item_newproduct, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        Goods goods = list.get(position);
        ImageLoader.getInstance().displayImage(goods.getOriginal_img(), viewHolder.iv_goods);
        viewHolder.tv_brand.setText(goods.getBrand_name());
        viewHolder.tv_name.setText(goods.getGoods_name());
        // A new listener is set on each bind, replacing the one from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 话题可能没有商品（null）
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods;
        TextView tv_brand, tv_name;

        public ViewHolder(View view) {
            super(view);
            iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
