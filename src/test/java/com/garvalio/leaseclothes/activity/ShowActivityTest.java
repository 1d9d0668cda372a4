/*
 * Covers the "post a show" screen opened from the community tab's camera. setUp clears the static
 * selection in Bimp, opens the tab, waits for the feed and builds ShowActivity through a
 * controller so the tests can pause and restart it. picture puts real PNGs into the media store
 * for the album. over() pauses the show screen and builds the album or gallery screen from the
 * intent it started. The tests then restart the show screen as if returning. SecondUploadFails is
 * a local HTTP server that fails the second image upload and records publish bodies. The retry
 * test uses it to show that a failed upload keeps the pictures and that a second publish uploads
 * both again.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.photountils.AlbumActivity;
import com.garvalio.leaseclothes.photountils.Bimp;
import com.garvalio.leaseclothes.photountils.GalleryActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 我要秀：社区tab的相机进来，从相册选图、在大图里删掉一张，写心得发布；不写心得不让发
 */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
    /**
     * The controller is kept so the show screen can be paused, restarted and destroyed around the
     * album and gallery screens.
     */
    private ActivityController<ShowActivity> controller;
    private ShowActivity show;
    private MainActivity main;
    /**
     * This is only set by the failed-upload test. tearDown stops it when present.
     */
    private SecondUploadFails backend;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Bimp.selectBitmap is static, so it is cleared here to keep pictures picked in an earlier
        // test off this grid.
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
        // The show screen is taken through its lifecycle end before the servers stop.
        controller.pause().stop().destroy();
        if (backend != null) {
            backend.server.stop(0);
        }
        stopServer();
    }

    /** 手机相册里的一张图片：媒体库登记一条，把一张真的 PNG 写到它给的路径上 */
    private static void picture(String res, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = app().getContentResolver();
        // The insert returns the new row's URI. Querying its DATA column gives the file path the
        // media store assigned.
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The parent folders may not exist yet, so they are created before the copy.
        file.getParentFile().mkdirs();
        // The PNG is copied from the drawable folder, relative to the working directory, so the
        // test must run from the module directory.
        Files.copy(new File("src/main/res/drawable/" + res).toPath(), file.toPath());
    }

    /** 后台：第二张上传的图片失败（HTTP 500），其余上传成功；发布、评价的请求（解码后的表单）记在 posts 里 */
    public static class SecondUploadFails implements HttpHandler {
        /**
         * This holds the URL-decoded bodies of doPost and comment requests, in arrival order.
         */
        public final List<String> posts = new ArrayList<String>();
        final HttpServer server;
        /**
         * This counts image uploads across the whole run. The count also numbers the returned
         * path, so the first upload returns /Uploads/1.jpg.
         */
        int uploads;

        public SecondUploadFails() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this);
            server.start();
            // Port 0 lets the system pick a free port. The property is set after start so it holds
            // the real port.
            System.setProperty("leaseclothes.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }

        /** 点提交：第二张图失败，进度框收起、两张图还在；再点提交，重传的两张（第3、4次上传）都带在 field 里发出 */
        public void failThenRetry(View submit, GridView grid, String field) throws InterruptedException {
            submit.performClick();
            waitToast("文件上传失败");
            // The loop runs about 30 rounds of 30 ms, roughly 0.9 s, so background work can end
            // before the dialog is checked.
            for (int i = 0; i < 30; i++) {
                idle();
                Thread.sleep(30);
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A count of 3 is two pictures plus one more cell. In pickTwoFromAlbum the empty
            // grid's position 0 opened the picture popup.
            assertEquals(3, grid.getAdapter().getCount());
            submit.performClick();
            waitToast("发布成功");
            assertEquals(1, posts.size());
            // Uploads 1 and 2 belong to the first try, and 2 failed. The retry's uploads are
            // therefore 3 and 4, and the field must list both URLs, comma separated.
            assertTrue(posts.get(0), posts.get(0).matches(".*" + field + "=http://[^,&]+/Uploads/[34].jpg,http://[^,&]+/Uploads/[34].jpg.*"));
        }

        @Override
        public synchronized void handle(HttpExchange exchange) throws IOException {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // The "\\A" delimiter reads the whole body at once. An empty body gives "".
            String body = in.hasNext() ? in.next() : "", path = exchange.getRequestURI().getPath();
            String answer = "{\"status\":1,\"info\":\"\",\"data\":{}}";
            int code = 200;
            if (path.endsWith("/uploadImg")) {
                // Only the second upload gets HTTP 500. Its body still carries a path, so only the
                // status code marks the failure.
                code = ++uploads == 2 ? 500 : 200;
                answer = "{\"status\":1,\"info\":\"上传成功\",\"data\":{},\"path\":\"/Uploads/" + uploads + ".jpg\"}";
            } else if (path.endsWith("/doPost") || path.endsWith("/comment")) {
                // Other paths, apart from uploadImg, get the default status 1 answer and are not
                // recorded.
                posts.add(URLDecoder.decode(body, "UTF-8"));
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The length is that of the UTF-8 bytes, since Chinese text makes it longer than the
            // string length.
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** 点网格的第 position 格 */
    private static void tap(GridView grid, int position) {
        // idle runs first so the grid has laid out its children. getChildAt counts visible
        // children, which matches position only while that cell is on screen.
        idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** 打开 intent 指向的相册或大图，当前页面退到后台，intent 的页面关掉后回来 */
    private <T extends Activity> T over(Class<T> screen) {
        // The show screen is paused and stopped as it would be under another screen. The tests
        // call restart().resume() once the new screen finishes.
        controller.pause().stop();
        return Robolectric.buildActivity(screen, shadowOf(show).getNextStartedActivity()).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishWithPicturesFromAlbum() throws Exception {
        login("13800000001");
        GridView grid = pickTwoFromAlbum();
        // With two pictures picked, position 0 is the first picture, so the tap opens it in the
        // gallery.
        tap(grid, 0);
        GalleryActivity gallery = over(GalleryActivity.class);
        gallery.findViewById(R.id.gallery_del).performClick();
        gallery.findViewById(R.id.gallery_back).performClick();
        assertTrue(gallery.isFinishing());
        controller.restart().resume();
        // Deleting one picture in the gallery drops the count from 3 to 2.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) show.findViewById(R.id.edt_content)).setText("新风衣上身");
        show.findViewById(R.id.btn_publish).performClick();
        waitToast("发布成功");
        assertTrue(show.isFinishing());
        waitFor(main, "新风衣上身");
        JSONObject post = api("Community/postList", "p=1").getJSONArray("data").getJSONObject(0);
        // One picture is left, so "pic" must hold a single uploaded URL with no comma.
        assertTrue(post.getString("pic").matches("http://[^,]+/Uploads/[^,]+"));
    }

    /** 网格的加号 → 相册，选前两张，完成 */
    private GridView pickTwoFromAlbum() throws Exception {
        // Two different drawables are copied so the album has two distinct pictures to pick.
        picture("btn_add.png", "a.png");
        picture("bg_round_gray.png", "b.png");
        GridView grid = (GridView) show.findViewById(R.id.gv_img);
        tap(grid, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
        AlbumActivity album = over(AlbumActivity.class);
        tap((GridView) album.findViewById(R.id.myGrid), 0);
        tap((GridView) album.findViewById(R.id.myGrid), 1);
        // The done label shows the count selected out of 9.
        waitFor(album, "完成(2/9)");
        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        controller.restart().resume();
        assertEquals(3, grid.getAdapter().getCount());
        return grid;
    }

    /** 一张图上传失败：进度框收起，选好的图还在，也不带着半截图片发出去；再点发布，两张都传上去再发 */
    @Test
    public void failedUploadKeepsPicturesForTheNextTry() throws Exception {
        login("13800000001");
        GridView grid = pickTwoFromAlbum();
        ((EditText) show.findViewById(R.id.edt_content)).setText("新风衣上身");
        // The failing backend is started only after the pictures are picked and the text is
        // entered, right before publish.
        backend = new SecondUploadFails();
        // The retried URLs are expected in the "pic" field of the publish body.
        backend.failThenRetry(show.findViewById(R.id.btn_publish), grid, "pic");
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        login("13800000001");
        show.findViewById(R.id.btn_publish).performClick();
        // The toast is read at once: with no text, publish is refused before any upload.
        assertEquals("亲,分享点心得再发布吧！", toast());
    }
}
