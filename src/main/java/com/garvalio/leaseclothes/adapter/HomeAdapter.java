/*
 * A RecyclerView adapter for a home feed: row 0 is a header with a banner pager and dots, plus a
 * horizontal list of new products under two titles; each later row shows the topic group at row
 * minus one. setBanners, setNewProducts and setNewProductsName store data and refresh the list.
 * The header holder is saved when it is created, so setNextBanner can advance its pager from
 * outside. Taps start activities: a product's detail page, a swipe screen or a detail page for a
 * topic's goods, and the topic detail page for a whole row.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.activity.SwipeCardsActivity;
import com.garvalio.leaseclothes.activity.TopicDetailActivity;
import com.garvalio.leaseclothes.bean.Banner;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.TopicGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * description：首页
 *
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_TOP=81;
    private static final int TYPE_ITEM=80;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference; the banner and new-product lists are owned by the adapter and refilled in
     * place.
     */
    private List<TopicGroup> topicGroups;
    private List<Banner> banners;
    private List<Goods> newProducts;
    private String eName;
    private String cName;

    public void setBanners(List<Banner> banners) {
        if(banners!=null){
            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument keeps the current list and skips the refresh.
     */
    public void setNewProducts(List<Goods> newProducts) {
        if(newProducts!=null){
            this.newProducts.clear();
            this.newProducts.addAll(newProducts);
            notifyDataSetChanged();
        }
    }

    /**
     * Stored without checks; at bind time an empty name leaves the header text as it was.
     */
    public void setNewProductsName(String eName,String cName) {
        this.eName=eName;
        this.cName=cName;
        notifyDataSetChanged();
    }

    /**
     * Calls the header holder saved at creation, and does nothing until a header has been created.
     */
    public void setNextBanner() {
        if(topViewHolder!=null){
            topViewHolder.nextBanner();
        }
    }

    public HomeAdapter(Context context, List<TopicGroup> data) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        topicGroups=data;
        banners=new ArrayList<>();
        newProducts=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Adds the header row: 4 groups give 5 rows, and a null list gives 1.
        return topicGroups!=null?topicGroups.size()+1:1;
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
                topViewHolder = new TopViewHolder(inflater.inflate(R.layout.home_item_top, parent,false));
                viewHolder=topViewHolder;
                break;
            case TYPE_ITEM:
                viewHolder= new ItemViewHolder(inflater.inflate(R.layout.home_item_topic, parent,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopViewHolder){
            upadateTopViewHolder((TopViewHolder)holder);
        }else if(holder instanceof ItemViewHolder){
            // Subtracts the header row, so row 1 shows topicGroups.get(0).
            upadateItemViewHolder((ItemViewHolder)holder,position-1);
        }
    }

    /**
     * The most recently created header holder, set in onCreateViewHolder.
     */
    private TopViewHolder topViewHolder;

    private void upadateTopViewHolder(final TopViewHolder holder) {
        holder.ll_dot.removeAllViews();
        // Rebuilds the banner adapter, page listener and dots from the current banners on each
        // bind.
        holder.initBanner();
        if(!TextUtils.isEmpty(eName)){
            holder.tv_ename.setText(eName);
        }
        if(!TextUtils.isEmpty(cName)){
            holder.tv_cname.setText(cName);
        }
        // A one-row horizontal grid with a new NewProductAdapter over the shared newProducts list
        // on each bind.
        holder.rv_newProduct.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        holder.newProductAdapter=new NewProductAdapter(context,newProducts);
        holder.rv_newProduct.setAdapter(holder.newProductAdapter);
        holder.newProductAdapter.setOnItemClickLitener(new NewProductAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Checks that the tapped index is still in the list before reading the goods id.
                if(newProducts.size()>position){
                    Intent intent=new Intent(context,ChoseClothesDetailActivity.class);
                    intent.putExtra("id",String.valueOf(newProducts.get(position).getGoods_id()));
                    context.startActivity(intent);
                }
            }
        });
    }

    class TopViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_banner;
        ViewPager vp;
        BannerAdapter bannerAdapter;
        LinearLayout ll_dot;
        TextView tv_ename;
        TextView tv_cname;
        RecyclerView rv_newProduct;
        NewProductAdapter newProductAdapter;
        int dotIndex;

        public TopViewHolder(View view){
            super(view);

            rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
            vp = (ViewPager) view.findViewById(R.id.vp_banner);
            ll_dot = (LinearLayout) view.findViewById(R.id.ll_dot);
            tv_ename = (TextView) view.findViewById(R.id.tv_ename);
            tv_cname = (TextView) view.findViewById(R.id.tv_cname);
            rv_newProduct = (RecyclerView) view.findViewById(R.id.rv_newProduct);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_banner.getLayoutParams();
            para.width = CommonTool.measureWidth(context);
            // The banner area spans the measured width at 4:3, so 1080 gives 810.
            para.height = para.width * 3 / 4;
            rl_banner.setLayoutParams(para);
        }

        private void initBanner() {
            bannerAdapter = new BannerAdapter(context, banners);
            vp.setAdapter(bannerAdapter);
            // Starts on a multiple of the banner count so the first page maps to dot 0: 4 banners
            // start at page 40, and 40 % 4 is 0.
            vp.setCurrentItem(banners.size()*10);
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setCurrentDot(position%banners.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initDot();
        }

        /**
         * Builds one disabled dot per banner and resets dotIndex to 0 before enabling the first
         * dot, so stale state from an earlier bind is cleared.
         */
        private void initDot() {
            ll_dot.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView dotImg = new ImageView(context);
                dotImg.setClickable(true);
                dotImg.setBackgroundResource(R.drawable.selector_dot_banner);
                dotImg.setEnabled(false);
                ll_dot.addView(dotImg);
                ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) dotImg.getLayoutParams();
                // The params exist only after addView; the 10 px left margin is set on them in
                // place.
                para.setMargins(10, 0, 0, 0);
            }
            dotIndex=0;
            if (ll_dot.getChildCount() > 0) {
                ll_dot.getChildAt(dotIndex).setEnabled(true);
            }
        }

        /**
         * Ignores an out-of-range or unchanged index; otherwise moves the enabled state from the
         * old dot to the new one.
         */
        private void setCurrentDot(int position) {
            if (position < 0 || position > banners.size() - 1 || dotIndex == position) {
                return;
            }
            if(banners.size()<1){
                return;
            }
            if(position>=ll_dot.getChildCount()){
                return;
            }
            ll_dot.getChildAt(position).setEnabled(true);
            ll_dot.getChildAt(dotIndex).setEnabled(false);
            dotIndex = position;
        }

        public void nextBanner(){
            // Returns when the pager has no child views yet.
            if(vp.getChildCount()<1){
                return;
            }
            int i = vp.getCurrentItem();
            i++;
            vp.setCurrentItem(i);
            // Gets the raw page index, so with 4 banners page 41 fails the range check here; the
            // dot then moves through onPageSelected, where 41 % 4 gives 1.
            setCurrentDot(i);
        }
    }

    private void upadateItemViewHolder(ItemViewHolder holder, final int position) {
        final TopicGroup topicGroup=topicGroups.get(position);
        // The cover is loaded only when the group has a non-empty URL.
        if(!TextUtils.isEmpty(topicGroup.getCover())){
            ImageLoader.getInstance().displayImage(topicGroup.getCover(), holder.iv_topic);
        }
        // Hides the goods strip when the group has no goods.
        if(topicGroup.getGoods()!=null&&topicGroup.getGoods().size()>0){
            holder.rv_topic.setVisibility(View.VISIBLE);
        }else{
            holder.rv_topic.setVisibility(View.GONE);
        }
        holder.tv_ename.setText(topicGroup.getEnglishName());
        holder.tv_cname.setText(topicGroup.getChinaName());
        holder.rv_topic.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        NewProductAdapter newProductAdapter=new NewProductAdapter(context,topicGroup.getGoods());
        holder.rv_topic.setAdapter(newProductAdapter);
        newProductAdapter.setOnItemClickLitener(new NewProductAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Checks the row's index against the current size before starting an activity.
                if(topicGroups.size()>position){
                    Intent intent=new Intent();
                    // A group flagged fast opens the swipe screen with no id; otherwise the tapped
                    // product's goods id is sent. Both get the whole group under "goods".
                    if(topicGroup.isFast()){
                        intent.setClass(context,SwipeCardsActivity.class);
                    }else{
                        intent.setClass(context,ChoseClothesDetailActivity.class);
                        intent.putExtra("id",String.valueOf(topicGroup.getGoods().get(pos).getGoods_id()));
                    }
                    intent.putExtra("goods",topicGroup);
                    context.startActivity(intent);
                }
            }
        });
        // A tap anywhere else on the row opens the topic detail page with the group's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(topicGroups.size()>position){
                    Intent intent=new Intent(context,TopicDetailActivity.class);
                    intent.putExtra("id",String.valueOf(topicGroup.getId()));
                    context.startActivity(intent);
                }
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv_ename;
        TextView tv_cname;
        ImageView iv_topic;
        RecyclerView rv_topic;

        public ItemViewHolder(View view){
            super(view);

            tv_ename= (TextView) view.findViewById(R.id.tv_ename);
            tv_cname= (TextView) view.findViewById(R.id.tv_cname);
            iv_topic= (ImageView) view.findViewById(R.id.iv_topic);
            rv_topic= (RecyclerView) view.findViewById(R.id.rv_topic);

            // The cover spans the measured width at 3:2, so 1080 gives a height of 720.
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) iv_topic.getLayoutParams();
            para.width=CommonTool.measureWidth(context);
            para.height=para.width*2/3;
            iv_topic.setLayoutParams(para);
        }
    }

}
