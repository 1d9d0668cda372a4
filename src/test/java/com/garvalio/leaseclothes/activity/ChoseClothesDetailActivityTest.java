/*
 * Tests the goods detail screen, opened with only an id extra. open builds the activity and stores
 * it in detail, which tap uses, so tap is valid only after open. Most tests log in with their own
 * number first. The tests cover the shown fields, sizes, size table and related goods, an unknown
 * id, favourite toggling and its rollback, an out-of-stock size, adding a size to the suitcase,
 * the login redirect, and the suitcase and chat buttons.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 商品详情：列表点一件衣服打开（只带 id），收藏、到货通知、加入衣箱、衣箱和客服按钮
 */
@RunWith(RobolectricTestRunner.class)
public class ChoseClothesDetailActivityTest {
    private ChoseClothesDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private ChoseClothesDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(app(), ChoseClothesDetailActivity.class).putExtra("id", id);
        detail = Robolectric.buildActivity(ChoseClothesDetailActivity.class, intent).setup().get();
        return detail;
    }

    private void tap(int id) {
        detail.findViewById(id).performClick();
    }

    @Test
    public void showsTheClothesSizesTableAndRelatedGoods() throws Exception {
        waitFor(open("1"), "真丝印花连衣裙");
        for (String text : new String[]{"参考价: ￥1280.00", "Avenna>", "桑蚕丝", "品牌故事", "S", "M", "L", "尺码对照表", "胸围(cm)", "收腰衬衫裙"}) {
            assertNotNull(text, find(detail.getWindow().getDecorView(), text));
        }
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_dot)).getChildCount());
        GridView related = (GridView) detail.findViewById(R.id.gv_related);
        // The first related item must open another detail screen with id "2", passed the same way
        // as open passes it.
        related.performItemClick(related.getChildAt(0), 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChoseClothesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void unknownIdSaysNotFound() throws Exception {
        // The server has no goods with id 999, so the screen can only report the failure as a
        // toast.
        open("999");
        waitToast("查询不到商品");
    }

    @Test
    public void favouriteTogglesOnTheServer() throws Exception {
        login("13800138001");
        waitFor(open("1"), "真丝印花连衣裙");
        tap(R.id.iv_collect);
        waitToast("收藏成功");
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
        tap(R.id.iv_collect);
        waitToast("已取消收藏");
        assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void favouriteFlipsBackWhenTheServerRefuses() throws Exception {
        // With an expired token, the favourite icon is selected as soon as it is clicked and then
        // returns to unselected after the server refuses with 请先登录.
        MyApplication.getInstance().setUserAccessToken("expired");
        waitFor(open("1"), "真丝印花连衣裙");
        tap(R.id.iv_collect);
        assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
        waitToast("请先登录");
        assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void outOfStockSizeTakesARestockNoticeAndCannotBeAdded() throws Exception {
        login("13800138002");
        waitFor(open("1"), "真丝印花连衣裙");
        // L is the out-of-stock size. Clicking it registers a restock notice and gives it the
        // kuang4 background without choosing it, so adding afterwards asks for a size and the
        // suitcase stays empty.
        View size = find(detail.getWindow().getDecorView(), "L");
        size.performClick();
        waitToast("到货后会通知您");
        assertEquals(R.drawable.kuang4, shadowOf(size.getBackground()).getCreatedFromResId());
        tap(R.id.btn_select);
        waitToast("请选择尺码");
        assertEquals(0, api("SuitCase/showJoinSuitcase", "userAccessToken=" + MyApplication.getInstance().getUserAccessToken())
                .getJSONArray("data").length());
    }

    @Test
    public void addsTheChosenSizeToTheSuitcase() throws Exception {
        String token = login("13800138003");
        waitFor(open("1"), "真丝印花连衣裙");
        // Choosing S and adding it must leave one suitcase entry whose rule is "2" on the server.
        find(detail.getWindow().getDecorView(), "S").performClick();
        tap(R.id.btn_select);
        waitToast("已加入衣箱");
        assertEquals("2", api("SuitCase/showJoinSuitcase", "userAccessToken=" + token).getJSONArray("data")
                .getJSONObject(0).getString("rule"));
    }

    @Test
    public void addingWithoutLoginOpensLogin() throws Exception {
        waitFor(open("1"), "真丝印花连衣裙");
        find(detail.getWindow().getDecorView(), "S").performClick();
        tap(R.id.btn_select);
        // Without a login, adding starts LoginActivity instead of calling the server.
        assertEquals(LoginActivity.class.getName(), waitStarted(detail).getComponent().getClassName());
    }

    @Test
    public void suitcaseButtonOpensTheSuitcase() throws Exception {
        login("13800138004");
        waitFor(open("1"), "真丝印花连衣裙");
        tap(R.id.iv_wardrobe);
        Intent next = waitStarted(detail);
        assertEquals(ChildActivity.class.getName(), next.getComponent().getClassName());
        // The from value is passed both as a plain extra and inside the data bundle, and both must
        // name SuitCaseFragment.
        assertEquals("SuitCaseFragment", next.getStringExtra("from"));
        assertEquals("SuitCaseFragment", next.getBundleExtra("data").getString("from"));
    }

    @Test
    public void customerServiceButtonOpensTheChat() throws Exception {
        login("13800138005");
        waitFor(open("1"), "真丝印花连衣裙");
        tap(R.id.iv_customer);
        Intent next = waitStarted(detail);
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The detail page opens the chat with userId customerservice, which differs from the
        // service_account used by the mine-tab entry.
        assertEquals("customerservice", next.getStringExtra("userId"));
    }
}
