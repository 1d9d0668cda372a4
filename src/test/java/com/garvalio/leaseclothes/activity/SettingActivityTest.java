/*
 * Covers the settings screen for a logged-in user. setUp logs in and builds the screen. The tests
 * check the version label, that the about and privacy pages carry the server's text, the feedback
 * counter and submit, the cache toast and the update flow. In the update flow a newer release
 * shows a dialog, downloads a file into the files directory and starts the installer. A release
 * that is not newer than the installed version must show nothing.
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** 设置页：版本、关于我们和隐私条款、意见反馈、清理缓存、检查更新 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The screen is built after login in setUp, so every test starts signed in.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.login("13800138020");
        activity = Robolectric.buildActivity(SettingActivity.class, new Intent(TestApp.app(), SettingActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void showsVersionAndOpensAboutUsAndPrivacyWithServerText() throws Exception {
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // Both texts are fetched from the server first, so the pages can be compared with exactly
        // what it returns.
        String about = TestApp.api("UserCenter/aboutUs", "x=1").getString("data");
        String privacy = TestApp.api("UserCenter/protection", "x=1").getString("data");
        Intent page = TestApp.tapUntilText(activity, R.id.tv_aboutus, about);
        assertEquals("关于我们", page.getStringExtra("title"));
        activity.findViewById(R.id.tv_secret).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        // The privacy page is started with "secret" in gotoweb and the server's privacy text in
        // "text".
        assertEquals("secret", page.getStringExtra("gotoweb"));
        assertEquals(privacy, page.getStringExtra("text"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtras(page).putExtra("title", "关于我们")).setup().get();
        TestApp.waitFor(web, "关于我们");
    }

    @Test
    public void feedbackCountsDownAndIsSent() throws Exception {
        activity.findViewById(R.id.tv_feedback).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
        question.findViewById(R.id.btn_submit).performClick();
        // The toast is read right after the click, since an empty form is refused without any
        // request.
        assertEquals("亲,请输点内容吧！", TestApp.toast());
        ((EditText) question.findViewById(R.id.edt_content)).setText("尺码表再详细一些");
        // The counter shows what is left of the limit: the text has 8 characters and 292 remain,
        // so 292 + 8 = 300.
        assertEquals("292", ((TextView) question.findViewById(R.id.tv_num)).getText().toString());
        question.findViewById(R.id.btn_submit).performClick();
        TestApp.waitToast("意见反馈成功!");
        assertTrue(question.isFinishing());
    }

    @Test
    public void clearCacheToastsDone() {
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals("清理完成", TestApp.toast());
    }

    @Test
    public void newerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        activity.findViewById(R.id.tv_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title must show the release number 1.1 the server offers.
        assertEquals("版本更新1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_update).performClick();
        assertEquals("下载完成。。。", TestApp.toast());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is posted under the id R.layout.notification_item.
        assertNotNull(shadowOf(manager).getNotification(R.layout.notification_item));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // The file must be non-empty and must be leaseclothes-1.1.apk in the app's files
        // directory, which is the path the installer intent points to.
        assertEquals(new File(activity.getFilesDir(), "leaseclothes-1.1.apk").getPath(), install.getData().getPath());

        // A second tap shows the dialog again. Its back button must close it without starting
        // anything.
        activity.findViewById(R.id.tv_update).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_back).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void releaseNoNewerThanInstalledOffersNothing() {
        // The installed version code is set to 2, and the dialog history is reset. The null check
        // then proves that this tap alone showed no dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        ShadowDialog.reset();
        activity.findViewById(R.id.tv_update).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
