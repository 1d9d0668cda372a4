/*
 * Drives the review screen through Robolectric against the server started in setUp. The first test
 * places a real order to get an fid, attaches one camera photo, picks options and submits. The
 * second attaches two photos and hands the submit button and grid to the ShowActivityTest helper,
 * whose doc comment above says one of the two uploads fails before a retry. Both tests share the
 * static Bimp.selectBitmap list: setUp empties it, and the first test checks it is empty again
 * after a successful post. tearDown stops the helper's own HTTP server, when one exists, before
 * the shared server.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.photountils.Bimp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * 评价租到的一件衣服：拍一张照片，选几项，写评价提交；成功后选过的照片清掉
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * Assigned only in the second test; JUnit makes a new instance per test, so it is null in the
     * first one, which is why tearDown checks it before stopping its server.
     */
    private ShowActivityTest.SecondUploadFails backend;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Bimp.selectBitmap is static and outlives each test, so photos left by an earlier test
        // would change the size asserted after the camera result.
        Bimp.selectBitmap.clear();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.server.stop(0);
        }
        stopServer();
    }

    /**
     * Takes element 0 of the response's data array; JSONArray.getJSONObject throws on an empty
     * array, so callers depend on the calls before them having created that row.
     */
    private static JSONObject first(String route, String query) throws Exception {
        return api(route, query).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void reviewWithPhoto() throws Exception {
        // 会员下单一个衣箱（真丝印花连衣裙，尺码 2），衣箱在使用中
        String t = "&userAccessToken=" + login("13800000001");
        server.makeMember("13800000001", 1);
        String aid = api("SuitCase/addAddress", "consignee=张三&mobile=13800000001&provinceid=1&cityid=2&address=中山路1号" + t).getString("aid");
        api("SuitCase/joinSuitcase", "gid=1&ruleid=2" + t);
        // The ids are threaded through the order chain: the address id and the suitcase item id
        // feed doSuitcaseGoods, and the in-use row from faceliftList (isuse=1) gives fid, which
        // the screen later receives as an extra.
        String cid = first("SuitCase/showJoinSuitcase", "p=1" + t).getString("id");
        api("SuitCase/doSuitcaseGoods", "ssid=&clothesid=" + cid + "&addressid=" + aid + t);
        String fid = first("UserCenter/faceliftList", "isuse=1" + t).getString("id");
        server.setShipping(fid, 2);
        Goods goods = new Goods();
        goods.setGoods_id("1");
        goods.setRule_Id("2");
        goods.setBrand_name("Avenna");
        goods.setGoods_name("真丝印花连衣裙");
        goods.setSize("S");
        // setup() takes the activity through create, start and resume with the goods and fid
        // extras already in its intent.
        CommentActivity review = Robolectric.buildActivity(CommentActivity.class,
                new Intent(app(), CommentActivity.class).putExtra("goods", goods).putExtra("fid", fid)).setup().get();
        waitFor(review, "真丝印花连衣裙");
        // 拍照：相机把照片写到约定的 temp.jpg
        GridView grid = (GridView) review.findViewById(R.id.gv_img);
        idle();
        // Clicking cell 0 opens the popup window whose camera entry is pressed on the next line.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result is delivered with null data, so the image must already be on disk at
        // temp.jpg in external storage before receiveResult; btn_add.png supplies a real image
        // file.
        Files.copy(new File("src/main/res/drawable/btn_add.png").toPath(),
                new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath());
        shadowOf(review).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // One RESULT_OK adds exactly one entry to the shared selection list.
        assertEquals(1, Bimp.selectBitmap.size());
        review.findViewById(R.id.rb_notbuy).performClick();
        review.findViewById(R.id.rb_size_big).performClick();
        ((EditText) review.findViewById(R.id.edt_content)).setText("很合身");
        review.findViewById(R.id.btn_submit).performClick();
        waitToast("发布成功");
        // A successful post both finishes the screen and empties the selection list, so the next
        // review starts without leftover photos.
        assertTrue(review.isFinishing());
        assertTrue(Bimp.selectBitmap.isEmpty());
    }

    /** 两张照片里一张上传失败：进度框收起，照片还在；再点提交，两张都传上去再提交评价 */
    @Test
    public void failedUploadKeepsPhotosForTheNextTry() throws Exception {
        Goods goods = new Goods();
        goods.setGoods_id("1");
        goods.setRule_Id("2");
        goods.setGoods_name("真丝印花连衣裙");
        // No order is placed here; a fixed fid is enough because this test only exercises the
        // upload and retry path.
        CommentActivity review = Robolectric.buildActivity(CommentActivity.class,
                new Intent(app(), CommentActivity.class).putExtra("goods", goods).putExtra("fid", "9")).setup().get();
        // Copied once before the loop; both camera results read the same temp.jpg path.
        Files.copy(new File("src/main/res/drawable/btn_add.png").toPath(),
                new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath());
        GridView grid = (GridView) review.findViewById(R.id.gv_img);
        // Two rounds of cell click, camera entry and RESULT_OK; round i clicks cell i, so the
        // second round uses the cell after the first photo.
        for (int i = 0; i < 2; i++) {
            idle();
            grid.performItemClick(grid.getChildAt(i), i, i);
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
            shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        ((EditText) review.findViewById(R.id.edt_content)).setText("很合身");
        // Assigned to the field before failThenRetry runs, so tearDown can still stop its server
        // if the helper throws.
        backend = new ShowActivityTest.SecondUploadFails();
        backend.failThenRetry(review.findViewById(R.id.btn_submit), grid, "pics");
    }
}
