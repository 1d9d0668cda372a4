/*
 * Tests for the topic-detail screen opened with id "1". Native graphics mode is on so that views
 * are really laid out and text can be measured. setUp waits for a heading so each test starts
 * after the first load. One test checks the topic cards and opening a related item. Two tests go
 * through the share dialog via share(), which also checks that the platform labels fit before
 * tapping one.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 潮品话题（首页点专题打开，id 是专题的 id）：每篇话题一张卡片，相关单品进详情；右上角分享 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailActivityTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        activity = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(TestApp.app(), TopicDetailActivity.class).putExtra("id", "1")).setup().get();
        waitFor(activity, "周一到周五的衣橱");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void showsEachTopicWithItsRelatedGoods() throws Exception {
        waitFor(activity, "条纹的正确打开方式");
        // The timestamp is formatted with the device's default time zone, which is how the screen
        // is expected to show it.
        waitFor(activity, new SimpleDateFormat("M月d日 HH:mm").format(new Date(1736899200000L)));
        LinearLayout parent = (LinearLayout) activity.findViewById(R.id.ll_parent);
        // Two topics give two child cards under ll_parent.
        assertEquals(2, parent.getChildCount());
        waitFor(activity, "双排扣羊毛大衣");
        GridView related = (GridView) parent.getChildAt(0).findViewById(R.id.gv_related);
        // The detail page is expected to receive id "6", which must come from the clicked item's
        // data, since the position and id passed here are both 1.
        related.performItemClick(find(related, "双排扣羊毛大衣"), 1, 1);
        Intent detail = waitStarted(activity);
        assertEquals(ChoseClothesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
    }

    @Test
    public void shareHandsTheTopicToTheInstalledApp() throws Exception {
        // Installing a package in the shadow package manager makes that share target look
        // installed to the activity.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        Dialog dialog = share(R.id.tv_qq);
        waitToast("QQ 分享成功啦");
        Intent sent = waitStarted(activity);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The share intent is expected to carry the app name as text and the logo's
        // android.resource URI as the stream, and the dialog should close after a successful
        // share.
        assertEquals("云衣橱", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("android.resource://com.garvalio.leaseclothes/" + R.drawable.logo,
                String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareToAnAppNotInstalledFails() throws Exception {
        // No package is installed for this platform, so the share should fail with a toast and
        // start nothing.
        share(R.id.tv_weibo);
        waitToast("SINA 分享失败啦");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 点右上角的分享，弹出的对话框里各平台的字排得下，再点一个平台 */
    private Dialog share(int platform) {
        activity.findViewById(R.id.ll_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the label width read below is not zero.
        TestApp.idle();
        TextView weixin = (TextView) dialog.findViewById(R.id.tv_weixin);
        // The label must be at least as wide as its measured text, so it is not clipped.
        assertTrue(weixin.getWidth() >= weixin.getPaint().measureText("微信"));
        dialog.findViewById(platform).performClick();
        return dialog;
    }
}
