/*
 * Checks the customer-service entries on the mine tab. The phone entry starts a tel: VIEW intent.
 * The WeChat entry shows a dialog whose negative button copies the ID to the clipboard. Neither
 * entry reacts until the service info has arrived from the server, so each test keeps tapping
 * through tapAndWait until the effect shows, within the ten-second deadline set in setUp.
 */
package com.garvalio.leaseclothes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 我的：客服电话拨号，微信客服显示并复制微信号（kfinfo 到了才有反应）
 */
@RunWith(RobolectricTestRunner.class)
public class MineServiceTest {
    private MainActivity main;
    /**
     * The deadline is set once in setUp and shared by every tapAndWait call in a test, so ten
     * seconds is the total retry time, not a per-tap limit.
     */
    private long end;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.login("13900139000");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        TestApp.idle();
        end = System.currentTimeMillis() + 10000;
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void phoneDialsTheServiceNumber() throws Exception {
        Intent dial;
        // getNextStartedActivity stays null while taps have no effect. The loop ends on the first
        // intent that gets started.
        while ((dial = shadowOf(main).getNextStartedActivity()) == null) {
            tapAndWait(R.id.tv_phone);
        }
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-820-1688", dial.getDataString());
    }

    @Test
    public void wechatIdIsShownAndCopied() throws Exception {
        // The dialog appears only once the info has arrived, so the loop retries until the shadow
        // records one.
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            tapAndWait(R.id.tv_wx);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信号：lc_kefu01", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that copies, and the clipboard is checked after the
        // looper has run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        ClipboardManager clipboard = (ClipboardManager) TestApp.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lc_kefu01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private void tapAndWait(int id) throws InterruptedException {
        // The deadline is checked before each tap, so a response that never comes fails with this
        // message instead of looping forever.
        assertTrue("kfinfo never came", System.currentTimeMillis() < end);
        main.findViewById(id).performClick();
        TestApp.idle();
        Thread.sleep(30);
    }
}
