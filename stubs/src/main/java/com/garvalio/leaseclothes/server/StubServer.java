// Stands in for the app's backend server: HTTP on 127.0.0.1 serving /index.php/Api/... on any Host, plus its images and uploads.
package com.garvalio.leaseclothes.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台的替身。命令行：java com.garvalio.leaseclothes.server.StubServer 8765
 * 测试里：new StubServer().start(0) 返回端口，baseUrl() 给 -Dleaseclothes.server 用。
 */
public class StubServer {
	static final String API = "/index.php/Api/";
	static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	private final Backend backend;
	private HttpServer server;

	public StubServer() throws IOException {
		backend = new Backend();
	}

	public static void main(String[] args) throws IOException {
		int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("LeaseClothes stub server on http://127.0.0.1:" + port);
	}

	/** 在 127.0.0.1 上监听，port 为 0 时取一个空闲端口；返回实际端口 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 让已注册的手机号成为会员：levelId 1 月卡、2 季卡、3 半年卡、4 年卡 */
	public void makeMember(String mobile, int levelId) {
		synchronized (backend) {
			backend.makeMember(mobile, levelId);
		}
	}

	/** 支付平台通知后台：这笔订单（userPay、buyGoods 回的 tradeno）已付款。没有支付平台，只有测试调用 */
	public void payOrder(String tradeno) {
		synchronized (backend) {
			backend.payOrder(tradeno);
		}
	}

	/** 后台推进衣箱状态：1 已发货，2 使用中，4 已寄回 */
	public void setShipping(String fid, int isshipping) {
		synchronized (backend) {
			backend.setShipping(fid, isshipping);
		}
	}

	/** 最近一次发给这个手机号、还没用掉的验证码（短信的替身，也打印在控制台上） */
	public String lastCode(String tel) {
		synchronized (backend) {
			return backend.lastCode(tel);
		}
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			byte[] body = Backend.read(ex.getRequestBody());
			synchronized (backend) {
				if (path.startsWith(API)) {
					Map<String, String> params = new HashMap<String, String>();
					Map<String, byte[]> files = new HashMap<String, byte[]>();
					form(ex.getRequestURI().getRawQuery(), params);
					String ct = ex.getRequestHeaders().getFirst("Content-Type");
					if (ct != null && ct.startsWith("multipart/")) {
						multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
					} else {
						form(new String(body, "UTF-8"), params);
					}
					String host = ex.getRequestHeaders().getFirst("Host");
					out = backend.call(path.substring(API.length()).replaceAll("/+$", ""), params, files,
							"http://" + (host == null ? "127.0.0.1:" + getPort() : host)).getBytes("UTF-8");
				} else {
					out = backend.files.get(path);
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
					if (out == null) {
						out = new byte[0];
						code = 404;
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = "{\"status\":0,\"info\":\"服务器错误\",\"data\":{}}".getBytes("UTF-8");
			code = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static void form(String s, Map<String, String> params) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// A pair with no '=' or with an empty name is dropped here, whereas PHP's own query
			// parsing keeps a bare "a" as a field with an empty value.
			if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data：普通字段进 params，文件进 files（params 里放它的文件名） */
	static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher d = DISPOSITION.matcher(h < 0 ? "" : part.substring(0, h));
			if (!d.find()) continue;
			String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (d.group(2) != null) {
				files.put(d.group(1), content.getBytes("ISO-8859-1"));
				params.put(d.group(1), new String(d.group(2).getBytes("ISO-8859-1"), "UTF-8"));
			} else {
				params.put(d.group(1), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}
}
