package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.photountils.AlbumActivity;
import com.garvalio.leaseclothes.photountils.Bimp;
import com.garvalio.leaseclothes.photountils.GalleryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * 我要秀：社区tab的相机进来，从相册选图、在大图里删掉一张，写心得发布；不写心得不让发
 */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    private ActivityController<ShowActivity> controller;
    private ShowActivity show;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        Bimp.selectBitmap.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio3).performClick();
        waitFor(main, "阿晴");
        main.findViewById(R.id.iv_camera).performClick();
        controller = Robolectric.buildActivity(ShowActivity.class, waitStarted(main)).setup();
        show = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        stopServer();
    }

    /** 手机相册里的一张图片：媒体库登记一条，把一张真的 PNG 写到它给的路径上 */
    private static void picture(String res, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = app().getContentResolver();
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/" + res).toPath(), file.toPath());
    }

    /** 点网格的第 position 格 */
    private static void tap(GridView grid, int position) {
        idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** 打开 intent 指向的相册或大图，当前页面退到后台，intent 的页面关掉后回来 */
    private <T extends Activity> T over(Class<T> screen) {
        controller.pause().stop();
        return Robolectric.buildActivity(screen, shadowOf(show).getNextStartedActivity()).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishWithPicturesFromAlbum() throws Exception {
        login("13800000001");
        picture("btn_add.png", "a.png");
        picture("bg_round_gray.png", "b.png");
        GridView grid = (GridView) show.findViewById(R.id.gv_img);
        tap(grid, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
        AlbumActivity album = over(AlbumActivity.class);
        tap((GridView) album.findViewById(R.id.myGrid), 0);
        tap((GridView) album.findViewById(R.id.myGrid), 1);
        waitFor(album, "完成(2/9)");
        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        controller.restart().resume();
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        GalleryActivity gallery = over(GalleryActivity.class);
        gallery.findViewById(R.id.gallery_del).performClick();
        gallery.findViewById(R.id.gallery_back).performClick();
        assertTrue(gallery.isFinishing());
        controller.restart().resume();
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) show.findViewById(R.id.edt_content)).setText("新风衣上身");
        show.findViewById(R.id.btn_publish).performClick();
        waitToast("发布成功");
        assertTrue(show.isFinishing());
        waitFor(main, "新风衣上身");
        JSONObject post = api("Community/postList", "p=1").getJSONArray("data").getJSONObject(0);
        assertTrue(post.getString("pic").matches("http://[^,]+/Uploads/[^,]+"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        login("13800000001");
        show.findViewById(R.id.btn_publish).performClick();
        assertEquals("亲,分享点心得再发布吧！", toast());
    }
}
