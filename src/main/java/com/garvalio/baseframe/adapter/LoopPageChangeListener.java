/*
 * Shows a row of small dot indicators inside a LinearLayout and highlights the dot for the current
 * ViewPager page. A constructor builds the dots once through initDots. After that, the ViewPager
 * calls onPageSelected on each page change. The position is reduced modulo the dot count, so the
 * dots can follow an adapter that reports far more pages than there are images.
 */
package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvalio.baseframe.R;

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout ll_dots;
    /**
     * Stays null when the debug constructor gets isDebug false, which is why onPageSelected checks
     * for null.
     */
    private ImageView[] dots;

    public LoopPageChangeListener(Context context, LinearLayout ll_dots, int itemsSize) {
        this.context = context;
        this.ll_dots = ll_dots;
        initDots(itemsSize);
    }

    /**
     * With isDebug true, builds five dots to match the five bundled images the adapter cycles in
     * debug mode.
     */
    public LoopPageChangeListener(Context context, LinearLayout ll_dots, boolean isDebug) {
        this.context = context;
        this.ll_dots = ll_dots;
        if (isDebug) {
            initDots(5);
        }
    }

    private void initDots(int size) {
        dots = new ImageView[size];
        // Clears the container first, so the layout holds only the dots created here.
        ll_dots.removeAllViews();
        for (int i = 0; i < size; i++) {
            if(context!=null){
                ImageView imageView = new ImageView(context);
                // Size and margins are raw pixels, not converted from dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(params);
                dots[i] = imageView;
                ll_dots.addView(imageView);
                if (i == 0) {
                    dots[i].setBackgroundResource(R.drawable.circle_selected);
                } else {
                    dots[i].setBackgroundResource(R.drawable.circle_normal);
                }
            }
        }
        // A single page needs no indicator, so its lone dot is hidden.
        if (dots.length == 1) {
            dots[0].setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (dots != null) {
            if (dots.length > 1) {
                // Example: with 3 dots, page position 7 selects dot 7 % 3 = 1.
                setImageBackground(position % dots.length, dots);
            } else if (dots.length == 1) {
                dots[0].setVisibility(View.GONE);
            }
        }
    }

    private void setImageBackground(int selectItems, ImageView[] dots) {
        for (int i = 0; i < dots.length; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(R.drawable.circle_selected);
            } else {
                dots[i].setBackgroundResource(R.drawable.circle_normal);
            }
        }
    }
}
