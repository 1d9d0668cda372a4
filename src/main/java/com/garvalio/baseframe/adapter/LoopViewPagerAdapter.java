/*
 * Supplies ImageView pages to a ViewPager from a list of image URLs, loaded through Universal
 * Image Loader, with an optional placeholder drawable and click listener. When looping is on and
 * there is more than one image, getCount reports Integer.MAX_VALUE and instantiateItem maps each
 * position back into the list by modulo, so the carousel can be swiped far in either direction.
 * LoopPageChangeListener applies the same modulo to its dots. Debug mode ignores the list and
 * cycles five bundled drawables. Each page's view doubles as its key object, which
 * isViewFromObject and destroyItem rely on.
 */
package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.R;
import com.garvalio.baseframe.tool.CommonTool;

import java.util.List;

public class LoopViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageList;
    private View.OnClickListener listener;
    /**
     * Looping is the default; only the constructors taking an isLoop argument can turn it off.
     */
    private boolean isLoop = true;
    private boolean isDebug = false;
    /**
     * Zero means no placeholder resource was given.
     */
    private int defaultImg;

    public LoopViewPagerAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, int defaultImg) {
        this.context = context;
        this.imageList = imageList;
        this.defaultImg = defaultImg;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, int defaultImg, View.OnClickListener listener) {
        this.context = context;
        this.imageList = imageList;
        this.listener = listener;
        this.defaultImg = defaultImg;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, View.OnClickListener listener) {
        this.context = context;
        this.imageList = imageList;
        this.listener = listener;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, boolean isLoop) {
        this.context = context;
        this.imageList = imageList;
        this.isLoop = isLoop;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, boolean isLoop, int defaultImg) {
        this.context = context;
        this.imageList = imageList;
        this.isLoop = isLoop;
        this.defaultImg = defaultImg;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, boolean isLoop, int defaultImg, View.OnClickListener listener) {
        this.context = context;
        this.imageList = imageList;
        this.isLoop = isLoop;
        this.defaultImg = defaultImg;
        this.listener = listener;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, boolean isLoop, View.OnClickListener listener) {
        this.context = context;
        this.imageList = imageList;
        this.isLoop = isLoop;
        this.listener = listener;
    }

    /**
     * The debug constructors leave imageList null, so an adapter built this way must stay in debug
     * mode.
     */
    public LoopViewPagerAdapter(Context context, boolean isDebug) {
        this.context = context;
        this.isDebug = isDebug;
    }

    public LoopViewPagerAdapter(Context context, boolean isDebug, boolean isLoop) {
        this.context = context;
        this.isDebug = isDebug;
        this.isLoop = isLoop;
    }

    @Override
    // 获得页面的总数
    public int getCount() {
        if (isLoop) {
            if (isDebug) {
                return Integer.MAX_VALUE;
            } else {
                // One image or none never loops, so a single picture cannot be swiped past and an
                // empty list yields no pages.
                return imageList.size() > 1 ? Integer.MAX_VALUE : imageList.size();
            }
        } else {
            // Without looping, debug mode shows exactly the five bundled images.
            return isDebug ? 5 : imageList.size();
        }
    }

    @Override
    // 判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so identity comparison is enough to match
        // a view to its page.
        return view == object;
    }

    @Override
    // 销毁一个页卡(即ViewPager的一个item)
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    // 对ViewPager页号求模取出View列表中要显示的项
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isDebug) {
            // Example: position 12 shows a3, since 12 % 5 = 2.
            if (position % 5 == 0) {
                iv.setImageResource(R.drawable.a1);
            } else if (position % 5 == 1) {
                iv.setImageResource(R.drawable.a2);
            } else if (position % 5 == 2) {
                iv.setImageResource(R.drawable.a3);
            } else if (position % 5 == 3) {
                iv.setImageResource(R.drawable.a4);
            } else if (position % 5 == 4) {
                iv.setImageResource(R.drawable.a5);
            }
        } else {
            // Example: with 3 URLs, position 7 loads imageList.get(1).
            String url = imageList.get(position % imageList.size());
            if (!TextUtils.isEmpty(url)) {
                // A nonzero placeholder is passed in through display options from
                // CommonTool.getOptions; otherwise the loader's own default options apply.
                if (defaultImg != 0) {
                    ImageLoader.getInstance().displayImage(url, iv, CommonTool.getOptions(defaultImg));
                } else {
                    ImageLoader.getInstance().displayImage(url, iv);
                }
            } else if (defaultImg != 0) {
                iv.setImageResource(defaultImg);
            }
            // Click listeners are attached only outside debug mode, and one listener instance
            // serves every page.
            if (listener != null){
                iv.setOnClickListener(listener);
            }
        }
        container.addView(iv);
        return iv;
    }
}
