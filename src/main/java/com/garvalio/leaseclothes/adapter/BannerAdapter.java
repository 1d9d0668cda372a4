/*
 * Turns banners into the image list for LoopViewPagerAdapter. After the base class builds each
 * page, a click handler is added to banners whose jumptype is "0"; the handler opens
 * ChoseClothesDetailActivity with the banner's tid.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garvalio.baseframe.adapter.LoopViewPagerAdapter;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按 ad_code 循环显示图片。jumptype 为 "0" 的图点击后打开商品 tid 的详情。
 */
public class BannerAdapter extends LoopViewPagerAdapter {
    private Context context;
    private List<Banner> banners;

    public BannerAdapter(Context context, List<Banner> banners) {
        super(context, getImages(banners));
        this.context = context;
        this.banners = banners;
    }

    /**
     * Static because it runs inside the super call, before the fields are set. The image order
     * matches the banner order, which the modulo lookup relies on.
     */
    private static List<String> getImages(List<Banner> banners) {
        List<String> images = new ArrayList<>();
        for (Banner banner : banners) {
            images.add(banner.getAd_code());
        }
        return images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) super.instantiateItem(container, position);
        // Positions are reduced modulo the banner count, so with 3 banners position 7 maps to
        // banner 1.
        final Banner banner = banners.get(position % banners.size());
        // Pages with any other jumptype get no listener and ignore taps.
        if ("0".equals(banner.getJumptype())) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChoseClothesDetailActivity.class);
                    intent.putExtra("id", banner.getTid());
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }
}
