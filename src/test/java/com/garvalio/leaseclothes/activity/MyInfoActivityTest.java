/*
 * Drives the profile screen of one logged-in user. It covers viewing, validating and saving edits,
 * the birthday wheel dialog and the avatar change. setUp logs in, keeps the token and builds the
 * activity, then holds until the user's name is shown, so every test starts from a loaded form.
 * The helpers click, pick and scroll stand in for finger input. uinfo reads the profile back from
 * the server, so each save is checked where it was stored and not only on screen.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitFor;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.view.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

/** 我的资料：查看、修改保存（尺码体重身高弹窗、生日滚轮）、换头像 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    /**
     * This is the token from setUp's login. uinfo sends it so that it reads the same account the
     * screen edits.
     */
    private String token;
    private MyInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        token = TestApp.login("13600001111");
        activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        waitFor(activity, "用户1111");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * After the click, idle runs the queued main-looper work, so any popup, toast or request the
     * click starts has begun before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** 在弹出的列表里点一项 */
    private void pick(int id, int position) {
        click(id);
        // The list is taken from the most recent popup window, so pick only works when the click
        // on id has just opened that popup.
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.typelistview);
        // A fresh row view is made from the adapter for the position. The position is passed as
        // both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private JSONObject uinfo() throws Exception {
        return api("UserCenter/uinfo", "userAccessToken=" + token).getJSONObject("data");
    }

    @Test
    public void showsMyProfile() throws Exception {
        waitFor(activity, "13600001111");
        waitFor(activity, "未设置");
    }

    @Test
    public void editsAndSavesProfile() throws Exception {
        EditText name = (EditText) activity.findViewById(R.id.edt_name);
        // A name with a special character must be refused with a toast before any save. The test
        // then fixes the name on the same form and goes on.
        name.setText("小雅@");
        click(R.id.ll_right);
        waitToast("姓名不允许输入特殊符号！");
        name.setText("小雅");
        pick(R.id.tv_size, 2);
        pick(R.id.tv_weight, 3);
        pick(R.id.tv_height, 4);
        // Position 2 of the size popup shows "M". The server later returns the same value.
        assertEquals("M", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
        click(R.id.ll_right);
        waitToast("用户资料修改成功!");
        JSONObject u = uinfo();
        assertEquals("小雅", u.getString("nickname"));
        // The three fields are joined with spaces so that one assertion covers all of them: "M",
        // "50-55kg" and "165-170cm".
        assertEquals("M 50-55kg 165-170cm", u.getString("size") + " " + u.getString("weight") + " " + u.getString("height"));
    }

    /** 像手指那样把滚轮拨到第 position 项后松开 */
    private void scroll(Activity dialog, int id, int position) {
        WheelView wheel = (WheelView) dialog.findViewById(id);
        // The offset is position times the height of the first row inside the wheel's inner
        // container. For the year wheel, 1990 - 1940 = 50 rows down, so the test treats the first
        // year row as 1940.
        wheel.scrollTo(0, position * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The release event is what lets the wheel react as it would after a drag. Advancing the
        // main looper by 500 ms then runs the delayed work the wheel posts.
        wheel.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void birthdayPickedInWheelReachesForm() throws Exception {
        click(R.id.tv_birth);
        Intent open = waitStarted(activity);
        Activity dialog = Robolectric.buildActivity(TimeDialogActivity.class, open).setup().get();
        idle();
        // 没设过生日：年份轮停在今年（选中的一行是黑色）
        TextView thisYear = (TextView) TestApp.find(dialog.findViewById(R.id.wheel_view_wv), Calendar.getInstance().get(Calendar.YEAR) + "年");
        // The selected row is drawn in black. Finding this year's label in black shows that the
        // wheel starts on the current year when no birthday is set.
        assertEquals(Color.BLACK, thisYear.getCurrentTextColor());
        scroll(dialog, R.id.wheel_view_wv, 1990 - 1940);
        // Wheel positions count from zero: position 4 on the month wheel gives 05 and position 14
        // on the day wheel gives 15. Together with the year this makes "1990-05-15".
        scroll(dialog, R.id.wheel_view_wv2, 4);
        scroll(dialog, R.id.wheel_view_wv3, 14);
        dialog.findViewById(R.id.positive).performClick();
        // The wheel dialog is a separate activity, so its result code and intent are handed back
        // to the profile screen by hand.
        shadowOf(activity).receiveResult(open, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("1990-05-15", ((TextView) activity.findViewById(R.id.tv_birth)).getText().toString());
        click(R.id.ll_right);
        waitToast("用户资料修改成功!");
        assertEquals("1990-05-15", uinfo().getString("birthday"));
    }

    @Test
    public void changesAvatar() throws Exception {
        // The server's avatar value is saved first so that both the failed crop and the successful
        // crop can be compared against it.
        String before = uinfo().getString("head_pic");
        click(R.id.ll_head);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
        Intent gallery = waitStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 150×150 PNG is written to the cache directory and returned as the gallery pick. The
        // screen then asks for a crop.
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        File picked = new File(app().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = waitStarted(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // 裁剪程序没交回图片（只带了别的附加值）：页面留着，头像不变
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 150));
        assertEquals(before, uinfo().getString("head_pic"));
        // A bitmap under the "data" extra is what leads to the upload and the success toast.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        waitToast("头像修改成功!");
        assertNotEquals(before, uinfo().getString("head_pic"));
        // The avatar cached in the application must match the one the server now holds.
        assertEquals(uinfo().getString("head_pic"), MyApplication.getInstance().getHeadPic());
    }
}
