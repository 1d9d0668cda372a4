/*
 * Binds a list of Goods into a RecyclerView as either full-width large cards or two-column small
 * cards, chosen for the whole list by setColumns. Each bind sizes the image area to a 3:4
 * width-to-height ratio. It fills a ViewPager with up to three images, or a single ImageView when
 * there is no image list, and rebuilds the indicator dots that the holder's page listener then
 * tracks. Large cards also show up to four size buttons: an in-stock size is marked on its Goods,
 * while a sold-out size is reported to the listener, has its notice flag toggled, and the whole
 * list is redrawn. User actions go out through OnItemClickLitener, and one lastSelectedView is
 * shared by all rows.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.RuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no copy of the data: list is the caller's List, read by position on every bind, so the
 * caller must call a notify method after changing it.
 */
public class ChoseClothesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are arbitrary distinct ints. They only need to differ from each other, because
     * onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_BIG = 11;
    private static final int VIEW_TYPE_SMALL = 12;
    /**
     * Zero until setColumns is called, which makes every row a large card.
     */
    private int columns;

    private LayoutInflater mInflater;
    private List<Goods> list;
    private Context context;
    /**
     * Optional. While it is null, row taps, heart taps, size notifications and add taps are not
     * reported.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The size button most recently selected in any row. Selecting a new size in any row deselects
     * it first, so at most one size button in the whole list shows as selected this way.
     */
    private View lastSelectedView;

    /**
     * onItemClick receives either a whole row view or a heart icon view, so the receiver must
     * check which view it got.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        /**
         * Called with the goods id and rule id when a size with zero stock is tapped.
         */
        void onSizeButtonClick(String tid, String id);

        /**
         * Called from the large card's add icon; rule_id is null when no in-stock size has been
         * picked since the card was last bound.
         */
        void onAddButtonClick(String tid, String rule_id);
    }

    /**
     * Row click listeners are attached during binding, so a listener set after rows are shown
     * takes effect only once those rows are rebound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ChoseClothesAdapter(Context context, List<Goods> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = datas;
    }

    /**
     * Every row uses the same layout, so changing this needs a full notifyDataSetChanged to
     * recreate holders of the new type.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: columns equal to 2 gives small cards, and any other value, 0 included,
        // gives large ones.
        return (columns == 2 ? VIEW_TYPE_SMALL : VIEW_TYPE_BIG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch only has to cover the two types that getItemViewType can return, so holder is
        // always assigned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_BIG:
                holder = new BigViewHolder(mInflater.inflate(R.layout.item_chose_clothes_big, parent, false));
                break;
            case VIEW_TYPE_SMALL:
                holder = new SmallViewHolder(mInflater.inflate(R.layout.item_chose_clothes_small, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BigViewHolder) {
            BigViewHolder bigHolder = (BigViewHolder) holder;
            // Both image views share one LayoutParams object, so the pager and the fallback image
            // always get the same size.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) bigHolder.vp_tu.getLayoutParams();
            para.width = CommonTool.measureWidth(context);
            // The height is four thirds of the width; for example, a measured width of 1080 px
            // gives a height of 1440 px.
            para.height = para.width * 4 / 3;
            bigHolder.vp_tu.setLayoutParams(para);
            bigHolder.iv_tu.setLayoutParams(para);
            updataBigHolder(bigHolder, position);
        } else if (holder instanceof SmallViewHolder) {
            SmallViewHolder smallHolder = (SmallViewHolder) holder;
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) smallHolder.vp_tu.getLayoutParams();
            // Half the measured width minus 10 dp, so two cards fit in a row. With a width of 1080
            // px and dip2px returning 30 for 10 dp, the result is 540 - 30 = 510 px wide and 680
            // px high.
            para.width = CommonTool.measureWidth(context) / 2 - CommonTool.dip2px(context, 10.0F);
            para.height = para.width * 4 / 3;
            smallHolder.vp_tu.setLayoutParams(para);
            smallHolder.iv_tu.setLayoutParams(para);
            updateSmallHolder(smallHolder, position);
        }

        // The listener sends holder.itemView, not v, although here they are the same view.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * A null list is treated as empty.
     */
    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size());
    }


    /**
     * The goods object is captured as final by every click listener below, so the listeners change
     * this Goods instance directly.
     */
    private void updataBigHolder(BigViewHolder bigHolder, final int position) {
        final Goods goods = list.get(position);
        bigHolder.tv1.setText(goods.getBrand_name());
        bigHolder.tv2.setText(goods.getGoods_name());

        List<String> imgList = goods.getImgList();
        // With no image list, the single original image is shown in iv_tu instead of the pager.
        // Both branches set both views' visibility, because the holder may be recycled.
        if (imgList != null) {
            bigHolder.vp_tu.setVisibility(View.VISIBLE);
            bigHolder.iv_tu.setVisibility(View.GONE);
            List<Banner> images = new ArrayList<>();
            // At most three images are used. For example, five URLs give three pages and three
            // dots, and two URLs give two of each.
            int len = imgList.size() > 3 ? 3 : imgList.size();
            for (int i = 0; i < len; i++) {
                Banner banner = new Banner(imgList.get(i));
                banner.setJumptype("0");
                banner.setTid(goods.getGoods_id());
                images.add(banner);
            }
            // A new BannerAdapter is made on each bind, so a recycled pager never shows the
            // previous row's images.
            bigHolder.vp_tu.setAdapter(new BannerAdapter(context, images));
            // count must be set before any page change, because the page listener uses it as the
            // modulus that maps a page to a dot.
            bigHolder.count = images.size();
            // The start page is count * 10, which modulo count is 0. For example, 3 images start
            // at page 30 and 30 % 3 = 0, matching the first dot that initDot enables.
            bigHolder.vp_tu.setCurrentItem(images.size() * 10);
            initDot(bigHolder.ll_dot, images.size());
        } else {
            bigHolder.vp_tu.setVisibility(View.GONE);
            bigHolder.iv_tu.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goods.getOriginal_img(), bigHolder.iv_tu);
        }

        // Visibility is set in both branches so that a recycled holder does not keep the previous
        // row's badge.
        if (goods.isIs_new()) {
            bigHolder.iv_new.setVisibility(View.VISIBLE);
        } else {
            bigHolder.iv_new.setVisibility(View.GONE);
        }

        // With no access token, both the add icon and the heart icon are hidden. With a token, the
        // heart's selected state mirrors goods.isCollect().
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
            bigHolder.iv_add.setVisibility(View.GONE);
            bigHolder.iv_xin.setVisibility(View.GONE);
        } else {
            bigHolder.iv_add.setVisibility(View.VISIBLE);
            bigHolder.iv_xin.setVisibility(View.VISIBLE);
            bigHolder.iv_xin.setSelected(goods.isCollect());
        }

        // All four size buttons are reset to hidden, unselected and default background before any
        // are shown again. A recycled holder would otherwise keep the sizes, selection and
        // sold-out styling of another row.
        bigHolder.tv_size0.setVisibility(View.GONE);
        bigHolder.tv_size1.setVisibility(View.GONE);
        bigHolder.tv_size2.setVisibility(View.GONE);
        bigHolder.tv_size3.setVisibility(View.GONE);

        bigHolder.tv_size0.setSelected(false);
        bigHolder.tv_size1.setSelected(false);
        bigHolder.tv_size2.setSelected(false);
        bigHolder.tv_size3.setSelected(false);

        bigHolder.tv_size0.setBackgroundResource(R.drawable.btn_size_selector);
        bigHolder.tv_size1.setBackgroundResource(R.drawable.btn_size_selector);
        bigHolder.tv_size2.setBackgroundResource(R.drawable.btn_size_selector);
        bigHolder.tv_size3.setBackgroundResource(R.drawable.btn_size_selector);

        // The chosen rule is cleared on every bind, so a size picked on this Goods lasts only
        // until the row is next bound, including rebinds caused by notifyDataSetChanged.
        goods.setRule_Id(null);
        // Sum of stock counts across all rules, including rules past the fourth that get no
        // button.
        int total = 0;
        if (goods.getRules() != null && goods.getRules().size() > 0) {
            // the first rule goes to tv_size3, the fourth to tv_size0
            for (int i = 0; i < goods.getRules().size(); i++) {
                // Rules past index 3 match none of the branches, so they add to total but get no
                // button.
                final RuleItem item = goods.getRules().get(i);
                total += item.getRulesCount();
                // This block and the three below differ only in the index they test and the button
                // they fill.
                if (item != null && (i == 3)) {
                    bigHolder.tv_size0.setText(item.getItem());
                    bigHolder.tv_size0.setTag(item);
                    bigHolder.tv_size0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The previous selection anywhere in the list is cleared even when the
                            // tapped size is sold out and nothing new gets selected.
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(false);
                            }
                            // A size with stock is selected locally and its id is stored on the
                            // Goods for the add button. No listener call happens.
                            if (item.getRulesCount() > 0) {
                                v.setSelected(true);
                                goods.setRule_Id(item.getId());
                                lastSelectedView = v;
                            } else if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onSizeButtonClick(goods.getGoods_id(), item.getId());
                                item.setNotice(!item.isNotice());
                                notifyDataSetChanged();
                            }
                        }
                    });

                    // Only sold-out sizes get a notice background: kuang4 while notice is set and
                    // kuang3 otherwise. Sizes in stock keep the selector reset above.
                    if (item.getRulesCount() < 1) {
                        if (item.isNotice()) {
                            bigHolder.tv_size0.setBackgroundResource(R.drawable.kuang4);
                        } else {
                            bigHolder.tv_size0.setBackgroundResource(R.drawable.kuang3);
                        }
                    }

                    bigHolder.tv_size0.setVisibility(View.VISIBLE);
                }
                // Second rule, index 1 counted from the rules list in reverse, going to tv_size1.
                if (item != null && (i == 2)) {
                    bigHolder.tv_size1.setText(item.getItem());
                    bigHolder.tv_size1.setTag(item);
                    bigHolder.tv_size1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(false);
                            }
                            if (item.getRulesCount() > 0) {
                                v.setSelected(true);
                                goods.setRule_Id(item.getId());
                                lastSelectedView = v;
                            } else if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onSizeButtonClick(goods.getGoods_id(), item.getId());
                                item.setNotice(!item.isNotice());
                                notifyDataSetChanged();
                            }
                        }
                    });

                    if (item.getRulesCount() < 1) {
                        if (item.isNotice()) {
                            bigHolder.tv_size1.setBackgroundResource(R.drawable.kuang4);
                        } else {
                            bigHolder.tv_size1.setBackgroundResource(R.drawable.kuang3);
                        }
                    }

                    bigHolder.tv_size1.setVisibility(View.VISIBLE);
                }
                // Third rule, index 1, going to tv_size2.
                if (item != null && (i == 1)) {
                    bigHolder.tv_size2.setText(item.getItem());
                    bigHolder.tv_size2.setTag(item);
                    bigHolder.tv_size2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(false);
                            }
                            if (item.getRulesCount() > 0) {
                                v.setSelected(true);
                                goods.setRule_Id(item.getId());
                                lastSelectedView = v;
                            } else if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onSizeButtonClick(goods.getGoods_id(), item.getId());
                                item.setNotice(!item.isNotice());
                                notifyDataSetChanged();
                            }
                        }
                    });

                    if (item.getRulesCount() < 1) {
                        if (item.isNotice()) {
                            bigHolder.tv_size2.setBackgroundResource(R.drawable.kuang4);
                        } else {
                            bigHolder.tv_size2.setBackgroundResource(R.drawable.kuang3);
                        }
                    }

                    bigHolder.tv_size2.setVisibility(View.VISIBLE);
                }
                // First rule, index 0, going to tv_size3, the last button.
                if (item != null && (i == 0)) {
                    bigHolder.tv_size3.setText(item.getItem());
                    bigHolder.tv_size3.setTag(item);
                    bigHolder.tv_size3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(false);
                            }
                            if (item.getRulesCount() > 0) {
                                v.setSelected(true);
                                goods.setRule_Id(item.getId());
                                lastSelectedView = v;
                            } else if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onSizeButtonClick(goods.getGoods_id(), item.getId());
                                item.setNotice(!item.isNotice());
                                notifyDataSetChanged();
                            }
                        }
                    });

                    if (item.getRulesCount() < 1) {
                        if (item.isNotice()) {
                            bigHolder.tv_size3.setBackgroundResource(R.drawable.kuang4);
                        } else {
                            bigHolder.tv_size3.setBackgroundResource(R.drawable.kuang3);
                        }
                    }

                    bigHolder.tv_size3.setVisibility(View.VISIBLE);
                }
            }
        }
        // The tv_fanjia label shows only when no rule has stock. For example, counts 0 and 0 show
        // it, while 0 and 2 hide it. INVISIBLE keeps its space in the layout.
        if (total > 0) {
            bigHolder.tv_fanjia.setVisibility(View.INVISIBLE);
        } else {
            bigHolder.tv_fanjia.setVisibility(View.VISIBLE);
        }

        // Reads getRule_Id() at click time, so it sends whatever size was picked after this bind,
        // or null if none was picked.
        bigHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onAddButtonClick(goods.getGoods_id(), goods.getRule_Id());
                }
            }
        });
        bigHolder.iv_xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heart tap goes out through onItemClick with the heart view itself. The
                // adapter never changes isCollect, and only flips the icon to the opposite of the
                // stored value.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                    // The heart-out animation plays only when the icon turns selected, not when it
                    // is cleared.
                    v.setSelected(!goods.isCollect());
                    if (v.isSelected()) {
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_out));
                    }
                }
            }
        });
    }


    /**
     * Same image, badge and heart logic as the large card, but there is no add icon and no size
     * buttons. Sizes are shown as one text line instead.
     */
    private void updateSmallHolder(SmallViewHolder holder, final int position) {
        final Goods goods = list.get(position);
        // Unlike the large card, tv1 shows the goods name and tv2 the brand name.
        holder.tv1.setText(goods.getGoods_name());
        holder.tv2.setText(goods.getBrand_name());

        List<String> imgList = goods.getImgList();
        if (imgList != null) {
            holder.vp_tu.setVisibility(View.VISIBLE);
            holder.iv_tu.setVisibility(View.GONE);
            List<Banner> images = new ArrayList<>();
            int len = imgList.size() > 3 ? 3 : imgList.size();
            for (int i = 0; i < len; i++) {
                Banner banner = new Banner(imgList.get(i));
                banner.setJumptype("0");
                banner.setTid(goods.getGoods_id());
                images.add(banner);
            }
            holder.vp_tu.setAdapter(new BannerAdapter(context, images));
            holder.count = images.size();
            holder.vp_tu.setCurrentItem(images.size() * 10);
            initDot(holder.ll_dot, images.size());
        } else {
            holder.vp_tu.setVisibility(View.GONE);
            holder.iv_tu.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goods.getOriginal_img(), holder.iv_tu);
        }

        if (goods.isIs_new()) {
            holder.iv_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_new.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(MyApplication.getInstance().getUserAccessToken())) {
            holder.iv_xin.setVisibility(View.GONE);
        } else {
            holder.iv_xin.setVisibility(View.VISIBLE);
            holder.iv_xin.setSelected(goods.isCollect());
        }

        // The text is cleared first because the loop appends to the current text, and a recycled
        // holder would otherwise keep the previous row's sizes.
        holder.tv3.setText("");

        int total = 0;
        if (goods.getRules() != null && goods.getRules().size() > 0) {
            for (int i = 0; i < goods.getRules().size(); i++) {
                final RuleItem item = goods.getRules().get(i);
                total += item.getRulesCount();
                // Each size is appended with a leading space. For example, rules "S" and "M" give
                // " S M".
                String text = holder.tv3.getText().toString();
                text += (" " + item.getItem());
                holder.tv3.setText(text);
            }
        }
        // Same rule as the large card: the label shows only when the summed stock is zero.
        if (total > 0) {
            holder.tv_fanjia.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_fanjia.setVisibility(View.VISIBLE);
        }

        // Behaves like the large card's heart: it is reported through onItemClick, and the icon
        // shows the opposite of isCollect.
        holder.iv_xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                    v.setSelected(!goods.isCollect());
                    if (v.isSelected()) {
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.heart_out));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the indicator from scratch with one dot per image and enables only the first. A
     * count of 0 leaves the container empty.
     */
    private void initDot(LinearLayout ll_dot, int count) {
        // Clearing first keeps a recycled holder from piling up dots from earlier binds.
        ll_dot.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dotImg = new ImageView(context);
            dotImg.setClickable(true);
            dotImg.setBackgroundResource(R.drawable.selector_dot_banner2);
            dotImg.setEnabled(false);
            ll_dot.addView(dotImg);
            // Margins are set after addView because the dot has no LayoutParams until the
            // LinearLayout gives it default ones when it is added.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) dotImg
                    .getLayoutParams();
            // The 10 is in pixels, not dp, and goes on the left of each dot.
            margin.setMargins(10, 0, 0, 0);
        }
        // The enabled state picks the "on" look from selector_dot_banner2. Only the first dot
        // starts enabled, matching the pager's start page.
        if (ll_dot.getChildCount() > 0)
            ll_dot.getChildAt(0).setEnabled(true);

    }


    /**
     * Holds the small card's views and the state for its dot indicator.
     */
    class SmallViewHolder extends RecyclerView.ViewHolder {

        ViewPager vp_tu;
        ImageView iv_tu;
        LinearLayout ll_dot;
        ImageView iv_new, iv_xin;
        TextView tv1, tv2, tv3, tv_fanjia;
        /**
         * Number of pager images, set by updateSmallHolder and used as the page-to-dot modulus.
         */
        int count;
        /**
         * Index of the dot currently enabled. It starts at 0 and is only changed by setCurrentDot.
         */
        int dotIndex;

        public SmallViewHolder(View view) {
            super(view);
            vp_tu = (ViewPager) view.findViewById(R.id.vp_tu);
            iv_tu = (ImageView) view.findViewById(R.id.iv_tu);
            ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
            iv_new = (ImageView) view.findViewById(R.id.iv_new);
            iv_xin = (ImageView) view.findViewById(R.id.iv_xin);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            tv_fanjia = (TextView) view.findViewById(R.id.tv_fanjia);

            // The listener is attached once per holder, and reads count and ll_dot when a page is
            // selected, so it follows whatever row the holder is bound to.
            vp_tu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the page index onto a dot. For example, with count 3, page 31 maps to
                    // dot 1.
                    setCurrentDot(position % count);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Enables the dot at position and disables the one at dotIndex. An out-of-range position,
         * or one equal to the current dot, is ignored.
         */
        protected void setCurrentDot(int position) {
            if (position < 0 || position > count - 1 || dotIndex == position) {
                return;
            }
            if (count < 1) {
                return;
            } else if (position >= ll_dot.getChildCount()) {
                return;
            }

            // The new dot is enabled before the old one is disabled. Since the two indexes are
            // known to differ here, both changes always apply.
            View dot = ll_dot.getChildAt(position);
            if (dot != null) {
                ll_dot.getChildAt(position).setEnabled(true);
            }

            View oldDot = ll_dot.getChildAt(dotIndex);
            if (oldDot != null) {
                ll_dot.getChildAt(dotIndex).setEnabled(false);
            }
            // Recording the index lets the next call know which dot to turn off.
            dotIndex = position;
        }
    }


    /**
     * Holds the large card's views, including the four size buttons and the add icon, plus the
     * same dot state as the small card.
     */
    class BigViewHolder extends RecyclerView.ViewHolder {

        ViewPager vp_tu;
        ImageView iv_tu;
        LinearLayout ll_dot;
        ImageView iv_new, iv_add, iv_xin;
        TextView tv1, tv2, tv_size0, tv_size1, tv_size2, tv_size3, tv_fanjia;
        int count;
        int dotIndex;

        public BigViewHolder(View view) {
            super(view);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            vp_tu = (ViewPager) view.findViewById(R.id.vp_tu);
            ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
            iv_tu = (ImageView) view.findViewById(R.id.iv_tu);
            iv_new = (ImageView) view.findViewById(R.id.iv_new);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_xin = (ImageView) view.findViewById(R.id.iv_xin);
            tv_size0 = (TextView) view.findViewById(R.id.tv_size0);
            tv_size1 = (TextView) view.findViewById(R.id.tv_size1);
            tv_size2 = (TextView) view.findViewById(R.id.tv_size2);
            tv_size3 = (TextView) view.findViewById(R.id.tv_size3);
            tv_fanjia = (TextView) view.findViewById(R.id.tv_fanjia);

            // Same page-to-dot mapping as the small card. For example, with count 2, page 21
            // selects dot 1.
            vp_tu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setCurrentDot(position % count);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Same rule as the small card: out-of-range or unchanged positions are ignored, the new
         * dot is enabled, the old one is disabled, and dotIndex is updated.
         */
        protected void setCurrentDot(int position) {
            if (position < 0 || position > count - 1 || dotIndex == position) {
                return;
            }
            if (count < 1) {
                return;
            } else if (position >= ll_dot.getChildCount()) {
                return;
            }

            View dot = ll_dot.getChildAt(position);
            if (dot != null) {
                ll_dot.getChildAt(position).setEnabled(true);
            }

            View oldDot = ll_dot.getChildAt(dotIndex);
            if (oldDot != null) {
                ll_dot.getChildAt(dotIndex).setEnabled(false);
            }
            dotIndex = position;
        }
    }

}
