/*
 * Covers the standalone register screen and the forgot-password screen. setUp starts the server,
 * grants READ_PHONE_STATE and sets a device id, so the screens can read it. Registration sends a
 * code, waits for the countdown to start, enters the code the server issued and must accept the
 * agreement before it succeeds. The forgot-password test walks the form's checks one after
 * another, fixing only the field the last toast named.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.api;
import static com.garvalio.leaseclothes.TestApp.app;
import static com.garvalio.leaseclothes.TestApp.find;
import static com.garvalio.leaseclothes.TestApp.idle;
import static com.garvalio.leaseclothes.TestApp.server;
import static com.garvalio.leaseclothes.TestApp.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 单独的注册页（向后台注册）和找回密码页（只做校验，不发请求） */
@RunWith(RobolectricTestRunner.class)
public class RegisterForgetPwdTest {
    /**
     * This holds whichever screen the current test built. type and tap act on it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The view is found by its visible text. idle then runs the work the click queued.
     */
    private void tap(String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    @Test
    public void registerScreenRegistersThenOpensLogin() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(R.id.et_phone, "13700001111");
        activity.findViewById(R.id.bt_code).performClick();
        // The loop polls for up to 10 seconds, running the looper and sleeping 30 ms each round.
        // The code button becomes unclickable once the countdown starts, and the assert fails the
        // test if that never happens.
        long end = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.bt_code).isClickable()) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        // The code is read back from the test server, so it matches what the server expects.
        type(R.id.et_code, server.lastCode("13700001111"));
        tap("立即注册");
        // A first attempt without ticking the agreement must be refused. Ticking it and tapping
        // again then succeeds.
        waitToast("请先阅读用户协议！");
        tap("我已阅读并同意");
        tap("立即注册");
        waitToast("注册成功！");
        assertEquals(LoginActivity.class.getName(), TestApp.waitStarted(activity).getComponent().getClassName());
        // After registration, a type=1 code request for the same number returns status 1.
        assertEquals(1, api("Public/sendCode", "type=1&tel=13700001111").getInt("status"));
    }

    @Test
    public void forgetPwdChecksItsForm() throws Exception {
        activity = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent(app(), ForgetPwdActivity.class).putExtra("type", "get")).setup().get();
        assertNotNull(find(activity.getWindow().getDecorView(), "找回密码"));
        activity.findViewById(R.id.bt_code).performClick();
        // With an empty phone number, the code button answers with a toast before anything else.
        waitToast("手机号码不能为空!");
        type(R.id.et_name, "13700002222");
        tap("提交");
        waitToast("验证码不能为空!");
        type(R.id.et_code, "123456");
        type(R.id.et_pwd, "abc123");
        // The two passwords differ only in the last character, so the mismatch check is what stops
        // the submit.
        type(R.id.et_repwd, "abc124");
        tap("提交");
        waitToast("两次密码不一致！");
        // "abc" has 3 characters, below the 6 to 20 the toast asks for.
        type(R.id.et_pwd, "abc");
        type(R.id.et_repwd, "abc");
        tap("提交");
        waitToast("密码应为6到20位的数字或字母");
    }
}
