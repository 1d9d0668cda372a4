/*
 * A RecyclerView adapter for a vote screen: row 0 is a header with a banner pager and a tappable
 * type area, and every later row shows the list entry at row minus one. Each vote row shows brand,
 * name and a vote label, plus either one picture or a pager of up to three pictures with dot
 * markers. The pager's page listener and setCurrentDot keep the dots in step, using the picture
 * count stored on the holder at bind time. Taps go to OnItemClickLitener: onTypeSelect from the
 * header, and onVote with the data index from a row.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.VoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description：投票
 *
 */
public class FragmentVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int TYPE_TOP=80;
    private static final int TYPE_ITEM=81;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference from the constructor, so the caller's later edits appear only after a
     * notify call on this adapter.
     */
    private List<VoteBean> list;
    /**
     * Owned by the adapter and refilled in place, so the header's BannerAdapter is built from this
     * same list on each bind.
     */
    private List<Banner> bannerList;
    private OnItemClickLitener mItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mItemClickLitener) {
        this.mItemClickLitener = mItemClickLitener;
    }

    /**
     * A null argument keeps the current banners and skips the refresh; an empty list clears them.
     */
    public void setBanners(List<Banner> banners) {
        if(banners!=null){
            bannerList.clear();
            bannerList.addAll(banners);
            notifyDataSetChanged();
        }
    }

    public FragmentVoteAdapter(Context context, List<VoteBean> data) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        list=data;
        bannerList=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 votes give 6 rows, and a null list gives only the
        // header.
        return list!=null? list.size()+1:1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return TYPE_TOP;
        }
        return TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        switch (viewType){
            case TYPE_TOP:
                viewHolder = new TopViewHolder(inflater.inflate(R.layout.layout_vote_top, parent,false));
                break;
            case TYPE_ITEM:
                viewHolder= new VoteViewHolder(inflater.inflate(R.layout.item_vote, parent,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopViewHolder){
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
            upadateTopViewHolder((TopViewHolder) holder);
        }else if(holder instanceof VoteViewHolder){
            VoteViewHolder voteViewHolder=(VoteViewHolder)holder;
            // Subtracts the header row, so row 1 shows list.get(0).
            upadateShowViewHolder(voteViewHolder,position-1);
        }
    }

    private void upadateTopViewHolder(final TopViewHolder holder) {
        // A fresh BannerAdapter on each bind makes the pager show the current contents of
        // bannerList.
        holder.initBanner();
        holder.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickLitener != null) {
                    mItemClickLitener.onTypeSelect(view);
                }
            }
        });
    }

    class TopViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_banner;
        ViewPager viewPager;
        BannerAdapter bannerAdapter;
        LinearLayout typeLayout;
        private int dotIndex;

        public TopViewHolder(View view){
            super(view);

            rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
            viewPager = (ViewPager) view.findViewById(R.id.vp_banner);
            typeLayout = (LinearLayout) view.findViewById(R.id.ll_type);
            // Sizes the banner area to the measured width at an 8:3 ratio, so a width of 1080
            // gives a height of 405; the cast needs a LinearLayout parent.
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_banner.getLayoutParams();
            para.width = CommonTool.measureWidth(context);
            para.height = para.width * 3 / 8;
            rl_banner.setLayoutParams(para);
        }

        private void initBanner() {
            bannerAdapter = new BannerAdapter(context, bannerList);
            viewPager.setAdapter(bannerAdapter);
        }

        /**
         * Moves the pager forward one page only when it has child views; the dots are not touched
         * here.
         */
        public void nextBanner(){
            if(viewPager.getChildCount()<1){
                return;
            }
            int i = viewPager.getCurrentItem();
            i++;
            viewPager.setCurrentItem(i);
        }
    }

    private void upadateShowViewHolder(final VoteViewHolder holder, final int position) {
        VoteBean item = list.get(position);
        holder.tv1.setText(item.getGbrands());
        holder.tv2.setText(item.getGname());
        // The selected state and the label both follow the item's vote flag.
        holder.tv3.setSelected(item.isIsvote());
        if(item.isIsvote()){
            holder.tv3.setText("已投票");
        }else {
            holder.tv3.setText("投票");
        }
        String[] imgs=item.getGimg();
        // With zero images iv_tu is cleared. With one image it goes into iv_tu. With two or more,
        // the pager is shown instead. Both branches set both views, because the holder may be
        // recycled.
        if(imgs==null||imgs.length<2){
            holder.iv_tu.setVisibility(View.VISIBLE);
            holder.vp_tu.setVisibility(View.GONE);
            holder.ll_dot.removeAllViews();
            if(imgs!=null&&imgs.length>0){
                ImageLoader.getInstance().displayImage(imgs[0], holder.iv_tu);
            }else {
                ImageLoader.getInstance().displayImage(null, holder.iv_tu);
            }
        }else {
            holder.iv_tu.setVisibility(View.GONE);
            holder.vp_tu.setVisibility(View.VISIBLE);
            List<Banner> banners=new ArrayList<>();
            // at most three pictures are paged
            int len=3;
            // Takes the first three pictures: 5 pictures give 3 pages, and 2 give 2.
            if(imgs.length<=3){
                len=imgs.length;
            }
            for(int i=0;i<len;i++){
                banners.add(new Banner(imgs[i]));
            }
            holder.vp_tu.setAdapter(new BannerAdapter(context,banners));
            // The page listener reads this count to turn a page index into a dot index.
            holder.count=banners.size();
            // Starts on a multiple of the page count so the first page maps to dot 0: 3 pictures
            // start at page 30, and 30 % 3 is 0.
            holder.vp_tu.setCurrentItem(banners.size()*10);
            initDot(holder.ll_dot, banners.size());
        }
        // The listener is replaced on each bind and captures the data index, so a recycled holder
        // reports the item it last showed.
        holder.tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickLitener != null) {
                    mItemClickLitener.onVote(position);
                }
            }
        });
    }

    /**
     * Builds one dot per picture, all disabled, then enables the first to mark the current page.
     */
    private void initDot(LinearLayout ll_dot,int count) {
        ll_dot.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dotImg = new ImageView(context);
            dotImg.setClickable(true);
            dotImg.setBackgroundResource(R.drawable.selector_dot_banner2);
            dotImg.setEnabled(false);
            ll_dot.addView(dotImg);
            // The layout params exist only after addView gives the dot its parent's defaults; the
            // 10 px left margin is changed on that object in place.
            ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) dotImg.getLayoutParams();
            para.setMargins(10, 0, 0, 0);
        }
        if (ll_dot.getChildCount() > 0) {
            ll_dot.getChildAt(0).setEnabled(true);
        }
    }

    class VoteViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_tu;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        ViewPager vp_tu;
        LinearLayout ll_dot;
        /**
         * dotIndex is the index of the dot that is currently enabled; count is the number of
         * pictures set at bind time.
         */
        int dotIndex;
        int count;

        public VoteViewHolder(View view){
            super(view);

            vp_tu= (ViewPager) view.findViewById(R.id.vp_tu);
            iv_tu = (ImageView) view.findViewById(R.id.iv_tu);
            ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv2 = (TextView) view.findViewById(R.id.tv2);
            tv3 = (TextView) view.findViewById(R.id.tv3);
            // Width is half the measured width minus dip2px(10), and height is 4/3 of that: 1080
            // and 30 give 510 by 680. The same params object goes to vp_tu, so the pager and the
            // single image share one size.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv_tu.getLayoutParams();
            para.width = CommonTool.measureWidth(context)/2-CommonTool.dip2px(context,10);
            para.height =para.width*4/3;
            vp_tu.setLayoutParams(para);
            vp_tu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                   // The modulo maps a page to its dot: with count 3, page 31 selects dot 1.
                   setCurrentDot(position%count);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Skips out-of-range or unchanged indexes and missing dots; otherwise enables the new dot,
         * disables the old one and records the new index.
         */
        protected void setCurrentDot(int position) {
            if (position < 0 || position > count - 1 || dotIndex == position) {
                return;
            }
            if(count<1){
                return;
            }
            if(position>=ll_dot.getChildCount()){
                return;
            }
            if(ll_dot.getChildAt(position)!=null){
                ll_dot.getChildAt(position).setEnabled(true);
            }
            if(ll_dot.getChildAt(dotIndex)!=null){
                ll_dot.getChildAt(dotIndex).setEnabled(false);
            }
            dotIndex = position;
        }
    }

    /**
     * Callbacks for a tap on the header's type area and for a vote tap carrying the data index.
     */
    public interface OnItemClickLitener {
        void onTypeSelect(View view);
        void onVote(int position);
    }


}
