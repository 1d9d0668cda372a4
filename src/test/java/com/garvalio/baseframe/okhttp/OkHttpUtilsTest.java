/*
 * Exercises OkHttpUtils form posts against a local HttpServer whose address is published in the
 * leaseclothes.server system property. Each test posts to a URL with another host, then checks
 * from the request the server captured that it reached the configured server with the expected
 * path, content type and body. Callbacks must arrive on the main looper in the order before, then
 * response or error, then after, and post pumps that looper until after is seen.
 */
package com.garvalio.baseframe.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvalio.baseframe.okhttp.builder.PostFormBuilder;
import com.garvalio.baseframe.okhttp.callback.StringCallback;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpUtilsTest {

    private HttpServer server;
    /**
     * Method, path, Content-Type and body of the last request, one per line, written by the server
     * handler.
     */
    private String received;
    private List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads the whole body before answering, so the captured text includes every field
                // or file part.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
                byte[] answer = "{\"status\":1}".getBytes("UTF-8");
                // The exact length is declared, so the client receives the JSON with a fixed
                // content length.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        System.setProperty("leaseclothes.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so the server setting does not leak into tests that run afterwards.
        System.clearProperty("leaseclothes.server");
    }

    private void post(List<PostFormBuilder.FileInput> files) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", "13800138000");
        OkHttpUtils.post().url("http://admin.rental.example/index.php/Api/Public/login").files(files)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                record("before");
            }

            @Override
            public void onResponse(String response) {
                record("response " + response);
            }

            @Override
            public void onError(Request request, Exception e) {
                record("error");
            }

            @Override
            public void onAfter() {
                record("after");
            }
        });
        // Waits at most ten seconds; idling the main looper runs the callbacks the client posted
        // there, and the assertions afterwards report any missing events.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("after") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private void record(String event) {
        // Fails if any callback runs off the main thread.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        events.add(event);
    }

    @Test
    public void formPostGoesToServerSetting() {
        post(null);
        assertEquals("[before, response {\"status\":1}, after]", events.toString());
        // Without files the body is URL-encoded, so it ends with the single tel field.
        assertTrue(received, received.startsWith("POST /index.php/Api/Public/login\napplication/x-www-form-urlencoded"));
        assertTrue(received, received.endsWith("tel=13800138000"));
    }

    @Test
    public void multipartPostCarriesFileAndParams() throws Exception {
        File file = File.createTempFile("head", ".jpg");
        FileWriter writer = new FileWriter(file);
        writer.write("JPEGDATA");
        writer.close();
        List<PostFormBuilder.FileInput> files = new ArrayList<PostFormBuilder.FileInput>();
        // The filename in the multipart header comes from the second argument, not the temp file's
        // name.
        files.add(new PostFormBuilder.FileInput("headpic", "/sdcard/leaseclothes/head.jpg", file));
        post(files);
        assertEquals("[before, response {\"status\":1}, after]", events.toString());
        assertTrue(received, received.startsWith("POST /index.php/Api/Public/login\nmultipart/form-data"));
        assertTrue(received, received.contains("name=\"headpic\"; filename=\"/sdcard/leaseclothes/head.jpg\""));
        assertTrue(received, received.contains("JPEGDATA"));
        assertTrue(received, received.contains("name=\"tel\"") && received.contains("13800138000"));
    }

    @Test
    public void refusedConnectionGivesError() throws Exception {
        // Binding and then closing a port leaves an address where nothing listens, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("leaseclothes.server", "http://127.0.0.1:" + port);
        post(null);
        // A refused connection yields error, never response, and still ends with after.
        assertEquals("[before, error, after]", events.toString());
    }
}
