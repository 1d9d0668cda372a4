package com.garvalio.leaseclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalio.leaseclothes.activity.MainActivity;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * What the tests share: the stub server in this JVM behind the app's server setting, a user logged in
 * over HTTP (stored as LoginActivity stores it), and waiting on the main looper for what the screen shows.
 */
public final class TestApp {
    public static StubServer server;

    private TestApp() {
    }

    /** Starts the stub server and points the app at it; stop it with {@link #stopServer()} in @After. */
    public static StubServer startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("leaseclothes.server", server.baseUrl());
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("leaseclothes.server");
    }

    /** GET on the stub server, query given as k=v&k=v (values are URL-encoded here). */
    public static JSONObject api(String route, String query) throws Exception {
        StringBuilder q = new StringBuilder();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.append(q.length() == 0 ? "" : "&").append(pair.substring(0, eq)).append('=')
                        .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        InputStream in = new URL(server.baseUrl() + "/index.php/Api/" + route + "?" + q).openStream();
        JSONObject result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        return result;
    }

    /** Registers tel unless it is already registered, logs it in over HTTP and stores the user as LoginActivity does; returns the token. */
    public static String login(String tel) throws Exception {
        JSONObject reg = api("Public/sendCode", "type=0&tel=" + tel);
        if (reg.optInt("status") == 1) {
            api("Public/reg", "tel=" + tel + "&code=" + reg.getJSONObject("data").getString("code"));
        }
        String code = api("Public/sendCode", "type=1&tel=" + tel).getJSONObject("data").getString("code");
        JSONObject data = api("Public/login", "tel=" + tel + "&code=" + code).getJSONObject("data");
        MyApplication app = MyApplication.getInstance();
        app.setUserId(data.optString("user_id"));
        app.setUserAccessToken(data.getString("userAccessToken"));
        app.setMobile(data.optString("mobile"));
        app.setNickName(data.optString("nickname"));
        app.setType(data.optString("type"));
        app.setEndtime(data.optString("endtime"));
        return data.getString("userAccessToken");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the activity's window shows text, at most 10 s. */
    public static void waitFor(Activity activity, String text) throws InterruptedException {
        waitFor(activity.getWindow().getDecorView(), text);
    }

    public static void waitFor(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (find(root, text) == null) {
            assertTrue("not shown: " + text, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
    }

    /** A finger drags the list up from its middle, as the user pulls at its end for the next page. */
    public static void dragUp(ListView lv) {
        long t = SystemClock.uptimeMillis();
        int x = lv.getWidth() / 2, y = lv.getHeight() / 2;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** Idles until the list holds count rows, at most 10 s. */
    public static void waitCount(ListView lv, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (lv.getCount() < count) {
            assertTrue("no second page", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
    }

    /** Waits for the banner to turn once, destroys the screen, and checks that the banner turns no more for 3 s. */
    public static void assertBannerStopsWith(ViewPager vp, ActivityController<?> page) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (int first = vp.getCurrentItem(); vp.getCurrentItem() == first; Thread.sleep(50)) {
            assertTrue("banner not turning", System.currentTimeMillis() < end);
            idle();
        }
        page.pause().stop().destroy();
        int shown = vp.getCurrentItem();
        for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals(shown, vp.getCurrentItem());
    }

    /** The shown view whose text is exactly text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast (the app's BaseToast view or a plain one), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.tv_toast_message) != null) {
            return ((TextView) view.findViewById(R.id.tv_toast_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles until the latest toast says text, at most 10 s. */
    public static void waitToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(toast())) {
            assertTrue("no toast: " + text + " (latest: " + toast() + ")", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
    }

    /** Idles until the activity starts another screen, at most 10 s; returns its intent. */
    public static Intent waitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue("no screen started", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
        }
        return next;
    }

    /**
     * Taps the view until the screen it starts carries text as its "text" extra, at most 10 s: the
     * text comes from the server after the tapping screen shows. Returns that screen's intent.
     */
    public static Intent tapUntilText(Activity activity, int id, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent page;
        do {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(30);
            activity.findViewById(id).performClick();
            page = shadowOf(activity).getNextStartedActivity();
        } while (!text.equals(page.getStringExtra("text")));
        return page;
    }

    /** Taps the main screen's bottom tab at index and returns the view of its fragment, of the given type. */
    public static View openTab(MainActivity main, int index, Class<? extends Fragment> type) {
        ((RadioGroup) main.findViewById(R.id.tab_group)).getChildAt(index).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Starts a server that answers every request with body and points the app at it; stop it in @After. */
    public static HttpServer serve(final String body) throws IOException {
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        backend.start();
        System.setProperty("leaseclothes.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        return backend;
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
