/*
 * Opens PictureViewActivity with two picture URLs and checks the i/N counter, saving by long press
 * and closing by a single tap. The intent carries the URLs as pics, the start page as imagPosition
 * and the count as a string in size. The test waits until both pager pages hold a drawable. Saving
 * page 1 then fails, saving page 2 writes one file, and a repeated save is refused.
 */
package com.garvalio.leaseclothes.photountils;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvalio.baseframe.tool.FileTool;
import com.garvalio.leaseclothes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * 帖子图片点开的大图：“i/N”，长按保存当前这一页的图，单击关闭
 */
@RunWith(RobolectricTestRunner.class)
public class PictureViewActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void savesThePictureOfTheShownPageAndATapCloses() throws Exception {
        // 第一张图下载失败，只有第二张加载成功
        String[] pics = {"http://api.shop.example/img/post/missing_thumb.png", "http://api.shop.example/img/brand/b1.png"};
        Intent intent = new Intent(app(), PictureViewActivity.class)
                .putExtra("pics", pics).putExtra("imagPosition", 0).putExtra("size", pics.length + "");
        PictureViewActivity activity = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_house_detail);
        waitFor(activity, "1/2");
        // Polls for up to 10 seconds, calling idle and sleeping 30 ms between tries, until the
        // pager has both pages and each ImageView has a drawable. The first page also gets one
        // even though its download fails.
        long end = System.currentTimeMillis() + 10000;
        while (pager.getChildCount() < 2 || ((ImageView) pager.getChildAt(0)).getDrawable() == null
                || ((ImageView) pager.getChildAt(1)).getDrawable() == null) {
            assertTrue("images not loaded", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        View photo = pager.getChildAt(0);
        photo.performLongClick();
        // The long press shows the rl_save panel that holds tv_saveImg.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_save).getVisibility());
        activity.findViewById(R.id.tv_saveImg).performClick();
        assertEquals("图片保存失败", toast());

        pager.setCurrentItem(1);
        waitFor(activity, "2/2");
        // photo is still page 0, yet the save that follows stores the picture of the page now
        // shown, page 2, as the 2/2 wait confirmed.
        photo.performLongClick();
        activity.findViewById(R.id.tv_saveImg).performClick();
        assertTrue(toast(), toast().startsWith("图片保存在") && toast().endsWith("/leaseclothes/无限租衣"));
        // The failed first save left nothing behind, so the folder holds exactly one file.
        assertEquals(1, new File(FileTool.getFilePath("leaseclothes", "无限租衣")).list().length);
        activity.findViewById(R.id.tv_saveImg).performClick();
        // Saving the same page again is refused instead of writing a second copy.
        assertEquals("图片已经保存过", toast());

        long t = SystemClock.uptimeMillis();
        // A down and an up at (5,5), 50 ms apart, make one tap. The main looper is then run one
        // second ahead so any delayed handling of the tap has happened before isFinishing is
        // checked.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
