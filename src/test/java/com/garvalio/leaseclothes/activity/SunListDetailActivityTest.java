/*
 * Robolectric tests for the post-detail screen of post 1, each run against a test server that is
 * started before and stopped after every test. setUp logs in two accounts. A test first seeds
 * comments through the server API with comment(), then launches the activity with open(). tap()
 * and send() drive the comment list and the input box as a user would. Assertions wait for text to
 * appear rather than sleeping for a fixed time.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static com.garvalio.leaseclothes.fragment.ShowFragmentTest.pullUp;
import static com.garvalio.leaseclothes.fragment.ShowFragmentTest.waitGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.photountils.PictureViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * 帖子详情：内容、图片、楼中楼评论和上拉加载，点赞，评论和回复，删除自己的评论
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SunListDetailActivityTest {
    /**
     * Assigned only by open(), so tap() and send() must run after a test has called open().
     */
    private SunListDetailActivity detail;
    /**
     * Access tokens of the two accounts; deleteMyComment seeds with mine and expects the delete
     * option, so the screen is expected to act as the second account logged in.
     */
    private String other, mine;

    @Before
    public void setUp() throws Exception {
        startServer();
        other = login("13800000002");
        mine = login("13800000001");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * An empty cid creates a top-level comment and a non-empty one creates a reply to that
     * comment. The new comment's cid is returned so a reply can be chained onto it, as in the
     * first test.
     */
    private String comment(String token, String content, String cid) throws Exception {
        return api("Post/doComment", "pid=1&content=" + content + "&cid=" + cid + "&userAccessToken=" + token).getString("cid");
    }

    private void open() throws Exception {
        detail = Robolectric.buildActivity(SunListDetailActivity.class,
                new Intent(app(), SunListDetailActivity.class).putExtra("id", "1")).setup().get();
        // Waiting for the post's own text keeps open() from returning before the first load has
        // been rendered.
        waitFor(detail, "第一次租大衣，上身效果超出预期！");
    }

    /** 点一条评论或回复（所在的列表行） */
    private void tap(String text) {
        // find returns the view that shows the text, which can sit several levels inside a list
        // row. Climbing to the direct child of the ExpandableListView gives the row that
        // performItemClick needs, together with its flat position.
        View row = find(detail.getWindow().getDecorView(), text);
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.lv_comments);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private void send(String text) {
        ((EditText) detail.findViewById(R.id.edt_input)).setText(text);
        detail.findViewById(R.id.btn_comment).performClick();
    }

    @Test
    public void showsPostThreadedCommentsAndMoreOnPullUp() throws Exception {
        // Eleven top-level comments, one more parent and its reply add up to the (13) asserted
        // below, so the count includes replies.
        for (int i = 1; i <= 11; i++) {
            comment(other, "评论" + i, "");
        }
        comment(other, "同问", comment(other, "在哪租的", ""));
        open();
        waitFor(detail, "小鹿");
        waitFor(detail, "在哪租的");
        // A reply is expected to show its author's name with a colon in front of the text.
        waitFor(detail, "用户0002:");
        waitFor(detail, "同问");
        assertEquals("(13)", ((TextView) detail.findViewById(R.id.tv_commentcount)).getText().toString());
        // The oldest comment is not on the first page; it only appears after the pull-up loads
        // more.
        assertNull(find(detail.getWindow().getDecorView(), "评论1"));
        pullUp(detail.findViewById(R.id.mscrollview));
        waitFor(detail, "评论1");
        waitFor(detail, "评论10");
        // Tapping the first picture in the grid should open the viewer with both of the post's
        // pictures.
        View pic = ((android.widget.GridView) detail.findViewById(R.id.gv_image)).getChildAt(0)
                .findViewById(R.id.iv_item_messagedetail_pic);
        pic.performClick();
        Intent viewer = waitStarted(detail);
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayExtra("pics").length);
    }

    @Test
    public void likeCountsAndTellsTheFeed() throws Exception {
        open();
        TextView like = (TextView) detail.findViewById(R.id.tv_like);
        // The seeded post starts with 3 likes; one tap should make it 4 and set RESULT_OK on the
        // activity.
        assertEquals("3", like.getText().toString());
        like.performClick();
        waitToast("点赞成功");
        assertEquals("4", like.getText().toString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
    }

    @Test
    public void commentAndReply() throws Exception {
        comment(other, "好看", "");
        open();
        waitFor(detail, "好看");
        // A top-level comment from the input box raises the count from (1) to (2).
        send("我也想租");
        waitFor(detail, "(2)");
        waitFor(detail, "我也想租");
        // Tapping another user's comment switches the input into reply mode, with that author
        // shown in the hint. The reply then appears under the signed-in account's name.
        tap("好看");
        assertEquals("@用户0002", ((EditText) detail.findViewById(R.id.edt_input)).getHint().toString());
        send("谢谢");
        waitFor(detail, "用户0001:");
        waitFor(detail, "谢谢");
    }

    @Test
    public void deleteMyComment() throws Exception {
        comment(mine, "不想要了", "");
        open();
        waitFor(detail, "不想要了");
        tap("不想要了");
        // Tapping one's own comment opens a popup whose delete button removes the comment and
        // brings the count back to (0).
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        waitGone(detail.getWindow().getDecorView(), "不想要了");
        assertEquals("(0)", ((TextView) detail.findViewById(R.id.tv_commentcount)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        open();
        // Input that is only spaces counts as empty and is refused with a toast.
        send("  ");
        assertEquals("请输入评论内容!", toast());
    }
}
