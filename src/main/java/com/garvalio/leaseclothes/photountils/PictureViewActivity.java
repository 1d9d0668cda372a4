/*
 * Shows a set of images in a full-screen pager and lets the user save the current one. onCreate
 * reads the image URLs, the start position and a total-count string from the Intent, then initView
 * wires the views and initData builds one PhotoView per URL. Each PhotoView loads its full-size
 * image asynchronously, and the bitmap is stored in bitmapList at that page's index. A long press
 * shows the save panel, and tapping the photo closes the activity. The save button writes the
 * current page's stored bitmap to storage and records that position so it is not saved twice.
 */
package com.garvalio.leaseclothes.photountils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.LoopViewPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 图片预览
 */
public class PictureViewActivity extends Activity implements View.OnClickListener {


    private ViewPager vp_house_detail;
    private List<View> imageViews;
    /**
     * One slot per page, aligned with img; a slot stays null until that page's image finishes
     * loading.
     */
    public List<Bitmap> bitmapList = new ArrayList<>();
    private LoopViewPagerAdapter adapter;
    /**
     * Image URLs from the "pics" extra; null when the extra is absent.
     */
    private String[] img;
    /**
     * Shown verbatim as the total in the counter; it is not computed from img.length.
     */
    private String size;
    private TextView tv_position;
    private RelativeLayout rl_save;
    private TextView tv_saveImg;
    //SDCard路径
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)//判断sd卡是否存在
            ? Environment.getExternalStorageDirectory().getAbsolutePath()//获取根目录
            : "/mnt/sdcard";//默认路径
    /**
     * In this class it is only used in the text of the success toast; the file location comes from
     * Untilly.saveFile.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/leaseclothes/无限租衣";
    private float time;
    /**
     * Zero-based start page; the counter adds one, so index 2 shows "3/" plus size.
     */
    private int imgIndex = 0;
    /**
     * Pager positions already saved by this activity instance.
     */
    private List<Integer> savaIndex = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_show);
        img = getIntent().getStringArrayExtra("pics");
        imgIndex = getIntent().getIntExtra("imagPosition", 0);
        size = getIntent().getStringExtra("size");
        // initView must run first, because initData calls setAdapter on the pager that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        vp_house_detail = (ViewPager) findViewById(R.id.vp_house_detail);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_saveImg = (TextView) findViewById(R.id.tv_saveImg);
        tv_position = (TextView) findViewById(R.id.tv_position);
        rl_save.setOnClickListener(this);
        tv_saveImg.setOnClickListener(this);
        tv_position.setText((imgIndex + 1) + "/" + size);

        vp_house_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_position.setText((position + 1) + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initData() {

        // When no URLs were passed, the pager is left with no adapter.
        if (img == null || img.equals("")) {
            return;
        }

        imageViews = new ArrayList<>();
        //设置图片
        for (int i = 0; i < img.length; i++) {
            PhotoView imageView = new PhotoView(this);

            // Derives the full-size URL by replacing every "_thumb." with ".", so "a_thumb.jpg"
            // becomes "a.jpg".
            String fullImg = img[i].replace("_thumb.","." );
            // Reserves slot i before the load starts, so that bitmapList.set(i, ...) in the load
            // callback has an element to replace.
            bitmapList.add(null);
            LoadTopImg(this, fullImg, imageView, R.drawable.default_goods_icon, i);
            imageViews.add(imageView);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    rl_save.setVisibility(View.VISIBLE);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
        }

        adapter = new LoopViewPagerAdapter(imageViews);
        vp_house_detail.setAdapter(adapter);
        // Set after the adapter so the requested start page exists.
        vp_house_detail.setCurrentItem(imgIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_save:
                rl_save.setVisibility(View.GONE);
                break;
            case R.id.tv_saveImg:
                // The pager position is used directly both as the bitmapList index and as the key
                // in savaIndex.
                int index = vp_house_detail.getCurrentItem();
                if (savaIndex.contains(index)){
                    Toast.makeText(PictureViewActivity.this, "图片已经保存过", Toast.LENGTH_SHORT).show();
                }else {
                    // The name is the current millisecond count plus ".png", so repeated saves get
                    // distinct names.
                    String imgCode = System.currentTimeMillis() + ".png";
                    try {
                        // Bitmaps come from bitmapList by pager position; a page not loaded yet has none.
                        if (bitmapList.get(index) == null) throw new IOException("not loaded");
                        Untilly.saveFile(PictureViewActivity.this, bitmapList.get(index), imgCode, "无限租衣");
                        Toast.makeText(PictureViewActivity.this, "图片保存在" + SAVE_REAL_PATH, Toast.LENGTH_SHORT).show();
                        // Recorded only after a successful save, so a failed or not-yet-loaded
                        // page can be tried again.
                        savaIndex.add(index);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(PictureViewActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                    // Hidden after either outcome of a save attempt; the already-saved branch
                    // leaves the panel as it was.
                    rl_save.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 异步加载顶上的图片
     */
    private void LoadTopImg(final Context context, String url, final ImageView imageView, final int failimg, final int index) {
        final String imgUrl = url;
        // loadImage does not bind to the view, so the callbacks below set the image themselves.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          final Bitmap loadedImage) {
                // The bitmap is shown and kept only when the view has no tag or its tag matches
                // this URL. It is kept at its page's index, whatever order loads complete in.
                if (imageView.getTag() == null || imageView.getTag().equals(imgUrl)) {
                    imageView.setImageBitmap(loadedImage);
                    bitmapList.set(index, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load shows the placeholder and leaves its page's bitmap null.
                imageView.setImageResource(failimg);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

        });
    }

}
