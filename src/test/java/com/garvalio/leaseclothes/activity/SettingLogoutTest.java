/*
 * Logs in, builds the main screen and the settings screen, and confirms logout through the dialog.
 * It checks that the login screen is started, that both screens finish and that the token and
 * stored user id are empty. It then logs in again on the started login screen and expects the main
 * screen with the login screen finishing.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 设置页退出登录：清空用户、打开登录页、关掉所有页面；再登录回到首页 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void logoutClearsUserAndFinishesEveryScreen() throws Exception {
        TestApp.startServer();
        TestApp.login("13500001111");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both screens are built so the test can show that logout finishes every open screen, not
        // just the one tapped.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // idle runs the work the confirm button queued before the started intent and the finishing
        // flags are read.
        idle();
        Intent login = waitStarted(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertEquals("", MyApplication.getInstance().getUserAccessToken());
        // The default "x" makes the assert fail if the key is missing, so the key must be present
        // and hold an empty string.
        assertEquals("", app().getSharedPreferences("leaseclothes", 0).getString("userId", "x"));

        // 退出后再登录：回到首页
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000003");
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13500001111");
        ((EditText) screen.findViewById(R.id.et_code)).setText(
                api("Public/sendCode", "type=1&tel=13500001111").getJSONObject("data").getString("code"));
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), waitStarted(screen).getComponent().getClassName());
        // After a successful login the login screen must finish and not stay under the main
        // screen.
        assertTrue(screen.isFinishing());
    }
}
