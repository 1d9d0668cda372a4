/*
 * Drives a RecyclerView whose first item is a banner header and whose remaining items are posts.
 * Each post shows the author name, avatar, text, like count and up to three pictures. Adapter
 * position 0 always maps to the header, and position n maps to showList entry n - 1. The header's
 * TopViewHolder builds a ViewPager of banners with a row of indicator dots, and setNextBanner
 * advances it through the most recently created header. setBanners and setShowList copy data into
 * the adapter's own lists and trigger a full rebind. Every tap on a post, its picture grid, its
 * report control or its like control goes to one OnItemClickLitener with the post index; report
 * and like taps are told apart by the tag set on the tapped view.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.CommInfo;
import com.garvalio.leaseclothes.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FragmentShowAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
    /**
     * View type ids; what matters is only that they are distinct, since both onCreateViewHolder
     * and the position mapping switch on them.
     */
    private final static int TYPE_TOP = 90;
    private final static int TYPE_SHOW = 91;
    private LayoutInflater inflater;
    private Context context;
    private List<CommInfo> showList;
    private List<Banner> bannerList;
    /**
     * Most recently created header holder, kept so setNextBanner can reach the pager; null until
     * the header is first created.
     */
    private TopViewHolder topViewHolder;
    private OnItemClickLitener mItemClickLitener;

    /**
     * May be null; every click handler checks for it before calling.
     */
    public void setOnItemClickLitener(OnItemClickLitener mItemClickLitener) {
        this.mItemClickLitener = mItemClickLitener;
    }

    /**
     * 实例化adapter
     * @param context
     */
    public FragmentShowAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        showList = new ArrayList<CommInfo>();
        // Both lists are created here and never replaced, so a BannerAdapter built over bannerList
        // sees the contents later copied in.
        bannerList = new ArrayList<>();
    }
    public void setBanners(List<Banner> bannerList) {
        // A null argument leaves the current banners untouched. Otherwise the contents are
        // replaced and every item rebinds, which rebuilds the header's pager and dots.
        if (bannerList != null) {
            this.bannerList.clear();
            this.bannerList.addAll(bannerList);
            notifyDataSetChanged();
        }
    }
    /**
     * 显示列表
     * @param showList
     */
    public void setShowList(List<CommInfo> showList) {
        // A null argument keeps the current posts; a non-null one, even if empty, replaces them.
        if (showList != null) {
            this.showList.clear();
            this.showList.addAll(showList);
            notifyDataSetChanged();
        }
    }

    public void setNextBanner() {
        // Has no effect until onCreateViewHolder has built a header.
        if (topViewHolder != null) {
            topViewHolder.nextBanner();
        }
    }
    /**
     * 返回所有的布局数
     *
     * @return 返回所有数据数量，包括列表的和Head等
     */
    @Override
    public int getItemCount() {
        // One extra item for the header, so 5 posts give 6 items. showList is never null after
        // construction, so the fallback of 1 is the header alone.
        return showList != null ? showList.size() + 1 : 1;
    }

    /**
     * 返回布局类型
     *
     * @param position 位置id
     * @return 布局类型
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : TYPE_SHOW;
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_TOP:
                View topView = inflater.inflate(R.layout.layout_community_top, parent, false);
                // The header holder is also stored in the field so setNextBanner can drive it.
                viewHolder = topViewHolder = new TopViewHolder(topView);
                break;
            case TYPE_SHOW:
                View showView = inflater.inflate(R.layout.item_sunlist, parent, false);
                viewHolder = new ShowViewHolder(showView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopViewHolder) {
            upadateTopViewHolder((TopViewHolder) holder);
        } else if (holder instanceof ShowViewHolder) {
            // Shifts past the header, so adapter position 1 binds showList entry 0.
            upadateShowViewHolder((ShowViewHolder) holder, position - 1);
        }
    }

    private void upadateTopViewHolder(TopViewHolder topViewHolder) {
        topViewHolder.dotLayout.removeAllViews();
        topViewHolder.initBanner();
    }

    private void upadateShowViewHolder(final ShowViewHolder showViewHolder, final int position) {
        // Each post needs a non-null publishing user, head image URL and picture string, since
        // these are read and compared without null checks.
        CommInfo commInfo = showList.get(position);
        showViewHolder.tv_username.setText(commInfo.getPublishUser().getNickName());
        showViewHolder.tv_content.setText(commInfo.getContent());
        showViewHolder.tv_like.setText(String.valueOf(commInfo.getLikeNum()));
        showViewHolder.tv_like.setSelected(commInfo.isLike());
        String tag = commInfo.getPublishUser().getHeadImgUrl();
        if (!tag.equals(showViewHolder.img_head.getTag())) {
            showViewHolder.img_head.setTag(commInfo.getPublishUser().getHeadImgUrl());
        }
        ImageLoader.getInstance().displayImage(commInfo.getPublishUser().getHeadImgUrl(), showViewHolder.img_head);
        // An empty picture string hides the grid; otherwise CommonTool.getTags turns the string
        // into the array of URLs the grid shows.
        if (commInfo.getPicUrls().equals(""))
            showViewHolder.gv_sunlist.setVisibility(View.GONE);
        else {
            showViewHolder.gv_sunlist.setVisibility(View.VISIBLE);

            MyGridviewAdapter myGridviewAdapter = null;
            // Only the first three pictures are kept, so a post with 5 URLs gets an adapter over
            // entries 0 to 2.
            if(CommonTool.getTags(commInfo.getPicUrls()).length>3){
                String[] pics = CommonTool.getTags(commInfo.getPicUrls());
                pics = new String[]{pics[0],pics[1],pics[2]};
                myGridviewAdapter = new MyGridviewAdapter(context,pics);

            }else{
                myGridviewAdapter = new MyGridviewAdapter(context,CommonTool.getTags(commInfo.getPicUrls()));
            }
            showViewHolder.gv_sunlist.setAdapter(myGridviewAdapter);
        }

        //给子控件加监听事件
        showViewHolder.gv_sunlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                if (mItemClickLitener != null) {
                    mItemClickLitener.onItemClickLitener(parent,position);
                }
            }
        });
        //Gridview空白处的触摸不拦截
        showViewHolder.gv_sunlist.setOnTouchInvalidPositionListener(
                new NoScrollGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        // 返回false的话，Gridview的Item可以响应Item的子控件被点击
                        return false;
                    }
                }
        );

        //点击每个item进入详情(跳转)
        showViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickLitener != null) {
                    mItemClickLitener.onItemClickLitener(v, position);
                }
            }
        });
        showViewHolder.tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickLitener != null) {
                    // The tag is set before the callback so the listener can tell a report tap
                    // from a like tap; it stays on the view afterwards.
                    v.setTag("report");
                    mItemClickLitener.onItemClickLitener(v,position);
                }
            }
        });
        showViewHolder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickLitener != null) {
                    v.setTag("like");
                    mItemClickLitener.onItemClickLitener(v,position);
                }
            }
        });
        // Every bound post shows its user block.
        showViewHolder.ll_user.setVisibility(View.VISIBLE);
    }


    class ShowViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username, tv_content, tv_report,tv_like;
        NoScrollGridView gv_sunlist;
        CircleImageView img_head;
        LinearLayout ll_user;
        LinearLayout ll_grid;

        public ShowViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_report = (TextView) itemView.findViewById(R.id.tv_report);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            // The like view is made visible once, when the holder is created.
            tv_like.setVisibility(View.VISIBLE);
            img_head = (CircleImageView) itemView.findViewById(R.id.img_head);
            gv_sunlist = (NoScrollGridView) itemView.findViewById(R.id.gv_sunlist);
            ll_user = (LinearLayout) itemView.findViewById(R.id.ll_user);
            ll_grid = (LinearLayout) itemView.findViewById(R.id.ll_grid);
        }
    }

    /**
     * Header holder that owns the banner pager, its dots and the index of the lit dot.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_banner;
        ViewPager viewPager;
        LinearLayout dotLayout;
        BannerAdapter bannerAdapter;
        /**
         * Index of the dot currently enabled, kept in step by initDot and setCurrentDot.
         */
        private int dotIndex;

        public TopViewHolder(View itemView) {
            super(itemView);
            rl_banner = (RelativeLayout) itemView.findViewById(R.id.rl_banner);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_banner);
            dotLayout = (LinearLayout) itemView.findViewById(R.id.ll_dot);
            // The banner is as wide as CommonTool.measureWidth reports and three quarters as tall,
            // so 1080px wide gives 810px high. Its params must be LinearLayout params, since they
            // are cast to that type.
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) rl_banner.getLayoutParams();
            rl.width = CommonTool.measureWidth(context);
            rl.height = rl.width * 3 / 4;
            rl_banner.setLayoutParams(rl);
        }

        /**
         * Runs on every header bind and creates a fresh BannerAdapter over the shared bannerList.
         */
        private void initBanner() {
            bannerAdapter = new BannerAdapter(context, bannerList);
            viewPager.setAdapter(bannerAdapter);
            initDot();
            // Page numbers are mapped back to banners with position % size, so the start page size
            // * 10 lands on banner 0. With 4 banners the pager opens at page 40, and page 41
            // selects dot 1.
            viewPager.setCurrentItem(bannerList.size() * 10);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setCurrentDot(position % bannerList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Builds one dot per banner. The enabled state marks the current dot, so all dots start
         * disabled and the first one is enabled afterwards.
         */
        private void initDot() {
            dotLayout.removeAllViews();
            ImageView dotImg;
            for (int a = 0; a < bannerList.size(); a++) {
                dotImg = new ImageView(context);
                dotImg.setClickable(true);
                dotImg.setBackgroundResource(R.drawable.selector_dot_banner);
                dotImg.setEnabled(false);
                dotLayout.addView(dotImg);
                // The margin is set after addView, because only then does the dot carry the params
                // object its LinearLayout parent created.
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) dotImg.getLayoutParams();
                margin.setMargins(10, 0, 0, 0);
            }
            dotIndex = 0;
            // With no banners there are no dots and nothing is enabled.
            if (dotLayout.getChildCount() > 0)
                dotLayout.getChildAt(dotIndex).setEnabled(true);
        }

        /**
         * Moves the enabled state from the old dot to the new one; out-of-range indexes and the
         * current index are ignored.
         */
        private void setCurrentDot(int index) {
            if (index < 0 || index > bannerList.size() - 1)
                return;
            if (dotIndex == index || bannerList.size() < 1)
                return;
            dotLayout.getChildAt(index).setEnabled(true);
            dotLayout.getChildAt(dotIndex).setEnabled(false);
            dotIndex = index;
        }
        /**
         * Advances the pager one page once it has a child view. Moving to a new page fires
         * onPageSelected, which updates the dot from the wrapped index. When the raw page number
         * handed to setCurrentDot here reaches the number of banners, it is out of range and
         * ignored.
         */
        public void nextBanner() {
            if (viewPager.getChildCount() >= 1) {
                int index = viewPager.getCurrentItem();
                index++;
                viewPager.setCurrentItem(index);
                setCurrentDot(index);
            }
        }
    }
    /**
     * item点击事件listener
     */
    public interface OnItemClickLitener {
        /**
         * Receives the tapped view and the post's index in showList. The view is the picture grid,
         * the whole row, or the report or like view tagged "report" or "like".
         */
        void onItemClickLitener(View view, int position);

        void isNewsChecked(boolean checked);

    }
}
