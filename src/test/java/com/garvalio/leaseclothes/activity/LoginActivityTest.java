/*
 * Drives the login screen by typing into fields and clicking buttons. bt_code requests a code from
 * the server, and a countdown label ending in 秒 marks that the code was sent. bt_login either logs
 * in or, after tv_txt2 switches modes, registers. setUp grants READ_PHONE_STATE and gives the
 * telephony manager a device id before the activity is built, so both are in place when it starts.
 * Tests that need an existing account create it first through register().
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.server;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.hx.DemoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** 登录页：验证码登录（含环信登录）、获取验证码倒计时、注册模式，以及输入校验 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each click is followed by idle(), so main-looper work posted by the click has run before the
     * next check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** 点获取验证码，等倒计时开始，返回后台发出的验证码 */
    private String getCode(String tel) throws Exception {
        type(R.id.et_phone, tel);
        click(R.id.bt_code);
        Button code = (Button) activity.findViewById(R.id.bt_code);
        // Waits up to 10 seconds for the button text to end with 秒, then reads the code the server
        // last issued for that number.
        long end = System.currentTimeMillis() + 10000;
        while (!code.getText().toString().endsWith("秒")) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        return server.lastCode(tel);
    }

    private void register(String tel) throws Exception {
        // Registers without the screen: the nested call requests a type=0 code and posts it
        // straight to Public/reg.
        api("Public/reg", "tel=" + tel + "&code=" + api("Public/sendCode", "type=0&tel=" + tel).getJSONObject("data").getString("code"));
    }

    @Test
    public void loginWithCodeStoresUserAndLogsIntoChat() throws Exception {
        register("13900001111");
        type(R.id.et_code, getCode("13900001111"));
        click(R.id.bt_login);
        long end = System.currentTimeMillis() + 10000;
        // Login completes asynchronously; the screen finishing is the signal that it is done.
        while (!activity.isFinishing()) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        MyApplication my = MyApplication.getInstance();
        assertFalse(my.getUserAccessToken().isEmpty());
        assertEquals("13900001111", app().getSharedPreferences("leaseclothes", 0).getString("userPhone", ""));
        // The chat user name is lc followed by the user id, and the stored chat password stays
        // empty.
        assertEquals("lc" + my.getUserId_2(), DemoHelper.getInstance().getCurrentUsernName());
        assertEquals("", my.getHxPwd());
    }

    @Test
    public void getCodeCountsDownSixtySeconds() throws Exception {
        register("13900002222");
        getCode("13900002222");
        Button code = (Button) activity.findViewById(R.id.bt_code);
        assertFalse(code.isClickable());
        // Advancing the main looper by 61 seconds runs past the whole 60-second countdown, after
        // which the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void registerModeRegistersAndReturnsToLogin() throws Exception {
        // tv_txt2 switches to register mode, which shows in the button label.
        click(R.id.tv_txt2);
        assertEquals("注册", ((Button) activity.findViewById(R.id.bt_login)).getText().toString());
        type(R.id.et_code, getCode("13900003333"));
        click(R.id.bt_login);
        waitToast("注册成功");
        assertEquals("登录", ((Button) activity.findViewById(R.id.bt_login)).getText().toString());
        assertEquals(1, api("Public/sendCode", "type=1&tel=13900003333").getInt("status"));
        // Registering does not log in: the access token stays empty.
        assertEquals("", MyApplication.getInstance().getUserAccessToken());
    }

    @Test
    public void checksPhoneAndCodeAndToastsServerInfo() throws Exception {
        // Each check toasts and stops the request: empty phone, then a seven-digit number with a
        // bad format, then an empty code.
        click(R.id.bt_code);
        waitToast("手机号码不能为空!");
        type(R.id.et_phone, "1390000");
        click(R.id.bt_code);
        waitToast("手机号码格式不正确");
        type(R.id.et_phone, "13900004444");
        click(R.id.bt_login);
        waitToast("验证码不能为空!");
        register("13900004444");
        getCode("13900004444");
        // A wrong code, sent after a real one was issued, surfaces the server's info text as the
        // toast, and the screen stays open.
        type(R.id.et_code, "000000");
        click(R.id.bt_login);
        waitToast("验证码错误或已过期");
        assertFalse(activity.isFinishing());
    }
}
