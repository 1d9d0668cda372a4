/*
 * Tests how BaseActivity's callback routes a server answer, using PostActivity, a subclass that
 * posts once while it sets up. Each test points leaseclothes.server at a one-answer server from
 * TestApp.serve, or at a port with nothing listening. It then runs the screen and checks whether
 * processSuccessResult got the body or which toast was shown. The tests rely on the request
 * reaching the server named by that property.
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;

/**
 * BaseActivity.BaseCallBack：status 1 交给 processSuccessResult，其它情况弹出提示
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PostActivity extends BaseActivity {
        /**
         * Stays null unless the status-1 path hands over the body.
         */
        String success;

        @Override
        protected void initData() {
            postServer("http://admin.rental.example/index.php/Api/UserCenter/uinfo", null, false, null);
        }

        @Override
        protected void processSuccessResult(String response) {
            // The raw body is kept unchanged, so the test can compare it with what the server
            // sent.
            success = response;
        }
    }

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // The property is cleared even in the refused-connection test, which sets it without
        // starting a server.
        System.clearProperty("leaseclothes.server");
    }

    /** 启动界面并等待回调（或提示）到达主线程 */
    private PostActivity run() throws InterruptedException {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The loop ends on a success, on any toast, or after 10 s. It does not fail by itself, so
        // a timeout shows up as a failed assertion in the caller.
        while (activity.success == null && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String toastText() {
        // Reads the message from the app's own toast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message))
                .getText().toString();
    }

    /** 关掉的页面，应用不再留住它，可以回收 */
    @Test
    public void aClosedScreenCanBeCollected() throws Exception {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        WeakReference<BaseActivity> closed = new WeakReference<BaseActivity>(screen.get());
        screen.get().finish();
        screen.pause().stop().destroy();
        screen = null;
        // The loop runs up to 50 collections with 20 ms pauses, about one second, before deciding
        // the screen is still held.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
    }

    @Test
    public void status1ReachesProcessSuccessResult() throws Exception {
        server = TestApp.serve("{\"status\":1,\"info\":\"\",\"data\":{\"nickname\":\"a\"}}");
        assertEquals("{\"status\":1,\"info\":\"\",\"data\":{\"nickname\":\"a\"}}", run().success);
    }

    @Test
    public void otherStatusToastsDecodedInfo() throws Exception {
        // The info field arrives URL-encoded, and the toast must show it decoded.
        server = TestApp.serve("{\"status\":0,\"info\":\"%E8%AF%B7%E5%85%88%E7%99%BB%E5%BD%95\"}");
        PostActivity activity = run();
        assertEquals("请先登录", toastText());
        assertEquals(null, activity.success);
    }

    @Test
    public void otherStatusWithoutInfoToastsGetDataError() throws Exception {
        server = TestApp.serve("{\"status\":0,\"info\":\"\"}");
        run();
        // An empty info field falls back to the getDataError string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.getDataError), toastText());
    }

    @Test
    public void emptyBodyToastsHttpNoData() throws Exception {
        server = TestApp.serve("");
        run();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.httpNoData), toastText());
    }

    @Test
    public void refusedConnectionToastsHttpError() throws Exception {
        // Binding port 0 gets a free port. Closing the socket at once leaves nothing listening
        // there, so the request should be refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("leaseclothes.server", "http://127.0.0.1:" + port);
        run();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.httpError), toastText());
    }
}
