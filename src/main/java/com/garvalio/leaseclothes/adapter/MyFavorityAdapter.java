/*
 * Lists favourite goods in rows that slide sideways to reveal a delete button. getView sizes the
 * content to the screen width and resets any recycled row to closed. It then attaches a touch
 * listener that snaps the row open or shut and tells the hosting MyFavoriteActivity which row is
 * open, so opening one row closes the last. A delete tap goes to the optional OnLeftClickLitener
 * with the row position, and a tap on the goods starts ChoseClothesDetailActivity.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.activity.MyFavoriteActivity;
import com.garvalio.leaseclothes.bean.Goods;

import java.util.List;

/**
 * 我的收藏：左滑一行露出"删除"，点删除回调 OnLeftClickLitener；点商品打开详情。
 * 同一时间只有一行是滑开的，滑开的那行记在 MyFavoriteActivity 的 lastView 里。
 */
public class MyFavorityAdapter extends BaseAdapter {
    /**
     * Must be a MyFavoriteActivity, because the touch handler casts it to read and store the open
     * row.
     */
    private Context context;
    private List<Goods> list;
    private LayoutInflater inflater;
    /**
     * Optional; when it is unset, delete taps do nothing.
     */
    private OnLeftClickLitener mOnLeftClickLitener;

    public interface OnLeftClickLitener {
        void onDeletedClick(View view, int position);
    }

    public void setOnLeftClickLitener(OnLeftClickLitener mOnLeftClickLitener) {
        this.mOnLeftClickLitener = mOnLeftClickLitener;
    }

    public MyFavorityAdapter(Context context, List<Goods> list) {
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_myfavority, null);
            holder.hs_letter = (HorizontalScrollView) convertView.findViewById(R.id.hs_letter);
            holder.LL1 = (LinearLayout) convertView.findViewById(R.id.LL1);
            holder.LL2 = (LinearLayout) convertView.findViewById(R.id.LL2);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
            // 内容宽度等于屏幕宽度，删除按钮在屏幕外
            ViewGroup.LayoutParams params = holder.LL2.getLayoutParams();
            // Done only on first inflate, since recycled rows keep this width.
            params.width = CommonTool.measureWidth(context);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the click listener below can use it; it is the goods bound in this call.
        final Goods goods = list.get(position);
        holder.tv_goods_name.setText(goods.getBrand_name());
        holder.tv_goods_desc.setText(goods.getGoods_name());
        ImageLoader.getInstance().displayImage(goods.getOriginal_img(), holder.iv_goods);
        // 复用的行可能还是滑开的
        if (holder.hs_letter.getScrollX() != 0) {
            holder.hs_letter.scrollTo(0, 0);
        }
        // 松手时滑过删除按钮一半就滑开，否则合上；滑开新的一行时合上上一行
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down and release are handled and consumed; every other action returns
                // false so it is not consumed here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        Holder viewHolder = (Holder) v.getTag();
                        int scrollX = viewHolder.hs_letter.getScrollX();
                        int width = viewHolder.ll_delete.getWidth();
                        // The snap rule runs on the current offset at both touch-down and release.
                        // For example, with a delete button 160 px wide, an offset of 70 (below
                        // 80) closes the row, while 100 scrolls it to 160.
                        if (scrollX < width / 2) {
                            viewHolder.hs_letter.smoothScrollTo(0, 0);
                        } else {
                            MyFavoriteActivity activity = (MyFavoriteActivity) context;
                            View lastView = activity.getLastView();
                            // The previously open row is closed unless it is the row being opened
                            // again.
                            if (lastView != null && lastView != v) {
                                ((Holder) lastView.getTag()).hs_letter.smoothScrollTo(0, 0);
                            }
                            // Opens fully by scrolling exactly the width of the delete button.
                            viewHolder.hs_letter.smoothScrollTo(width, 0);
                            // Recorded so the next row to open can close this one.
                            activity.setLastView(v);
                        }
                        return true;
                }
                return false;
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftClickLitener != null) {
                    // Reports the position captured when this row was last bound.
                    mOnLeftClickLitener.onDeletedClick(v, position);
                }
            }
        });
        holder.LL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoseClothesDetailActivity.class);
                // The goods id is passed under the key "id".
                intent.putExtra("id", goods.getGoods_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        HorizontalScrollView hs_letter;
        LinearLayout LL1, LL2, ll_delete;
        ImageView iv_goods;
        TextView tv_goods_name, tv_goods_desc;
    }
}
