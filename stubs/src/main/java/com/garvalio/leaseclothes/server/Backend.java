// Stands in for the app's backend: the in-memory store and every /index.php/Api/ action the app calls.
package com.garvalio.leaseclothes.server;

import static com.garvalio.leaseclothes.server.Json.m;

import com.garvalio.leaseclothes.server.Json.M;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Backend {
	/** 必须登录的接口 */
	static final String LOGIN = " uinfo modifyInfo modifyHeadPic faceliftList collect newcollect myCollet comment systemMsg readSystemMsg"
			+ " readPostMsg show payLog detailed tiXian fenxiang callBackSubmit couponList showJoinSuitcase joinSuitcase delJoinCase"
			+ " backNotice doSuitcaseGoods showDefaultAddress showAddressList addAddress editAddress delAddress setDefault coupon"
			+ " getCoupon userPay buyGoods logInfo backClothes jubao uploadImg doPost doComment delComent doLike showMyComent vote ";
	/** data 为数组的接口（出错时也回 []） */
	static final String LISTS = " faceliftList myCollet systemMsg show payLog detailed couponList showJoinSuitcase showAddressList"
			+ " coupon showMyComent postComent getTopic postList goodsList ";
	/** 每类图片一种颜色 */
	static final String COLOURS = "goods:e57373 brand:5c6bc0 banner:ffb74d head:81c784 topic:ba68c8 cat:4dd0e1 color:a1887f post:f06292 vote:90a4ae";

	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	final M seed;
	final List<M> goods, users = new ArrayList<M>(), addresses = new ArrayList<M>(), cases = new ArrayList<M>(),
			boxes = new ArrayList<M>(), posts = new ArrayList<M>(), comments = new ArrayList<M>(), msgs = new ArrayList<M>(),
			coupons = new ArrayList<M>(), orders = new ArrayList<M>(), ledger = new ArrayList<M>(), reviews = new ArrayList<M>(),
			reports = new ArrayList<M>(), feedback = new ArrayList<M>();
	final Map<String, M> tokens = new HashMap<String, M>(), codes = new HashMap<String, M>();
	final Set<String> collects = new LinkedHashSet<String>(), notices = new HashSet<String>(), likes = new HashSet<String>(),
			votes = new HashSet<String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random rnd = new Random();
	int seq = 1000;

	// 当前请求
	private Map<String, String> in;
	private Map<String, byte[]> up;
	private String base;
	private M u;

	Backend() throws IOException {
		String text = new String(read(getClass().getResourceAsStream("seed.json")), "UTF-8");
		seed = (M) Json.parse(text);
		goods = seed.l("goods");
		posts.addAll(seed.<M>l("posts"));
		Map<String, Integer> colour = new HashMap<String, Integer>();
		for (String c : COLOURS.split(" ")) {
			colour.put(c.split(":")[0], Integer.parseInt(c.split(":")[1], 16));
		}
		Matcher mt = Pattern.compile("/img/(\\w+)/[\\w.-]+\\.png").matcher(text);
		while (mt.find()) {
			Integer c = colour.get(mt.group(1));
			files.put(mt.group(), png(c == null ? 0x9e9e9e : c));
		}
	}

	static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = is.read(b)) > 0; ) o.write(b, 0, n);
		is.close();
		return o.toByteArray();
	}

	/** 一张纯色的 48x48 PNG */
	static byte[] png(int rgb) throws IOException {
		int w = 48, line = 1 + w * 3;
		byte[] raw = new byte[w * line];
		for (int i = 0; i < raw.length; i++) {
			int x = i % line;
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		CRC32 c = new CRC32();
		c.update(type.getBytes("ISO-8859-1"));
		c.update(data);
		DataOutputStream d = new DataOutputStream(o);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) c.getValue());
	}

	// ---------------------------------------------------------------- 工具

	static long now() {
		return new Date().getTime() / 1000;
	}

	static String date(String fmt, double secs) {
		return new SimpleDateFormat(fmt).format(new Date((long) secs * 1000));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static void need(boolean ok, String info) {
		if (!ok) throw new Fail(0, info);
	}

	String id() {
		return String.valueOf(++seq);
	}

	String q(String k) {
		String v = in.get(k);
		return v == null ? "" : v.trim();
	}

	static M find(List<M> l, String k, String v) {
		for (M x : l) if (x.s(k).equals(v)) return x;
		return null;
	}

	/** 属于当前用户的一条记录 */
	M own(List<M> l, String k, String v) {
		M x = find(l, k, v);
		return x != null && x.s("uid").equals(u.s("user_id")) ? x : null;
	}

	List<M> mine(List<M> l) {
		List<M> r = new ArrayList<M>();
		for (M x : l) if (x.s("uid").equals(u.s("user_id"))) r.add(x);
		return r;
	}

	/** p 从 1 开始，rows 默认 10，超出末页返回空表 */
	<T> List<T> page(List<T> l) {
		int p = Math.max(1, (int) num(q("p"))), rows = (int) num(q("rows"));
		if (rows <= 0) rows = 10;
		int from = Math.min(l.size(), (p - 1) * rows);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + rows)));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	String flag(Set<String> set, String key) {
		return u != null && set.contains(u.s("user_id") + "_" + key) ? "1" : "0";
	}

	/** 开关：有则删，无则加，返回是否新加 */
	boolean toggle(Set<String> set, String key) {
		key = u.s("user_id") + "_" + key;
		return set.add(key) || !set.remove(key);
	}

	/** 过滤：空表示不限，多个值用 _ 连接 */
	static boolean match(String filter, String values) {
		if (filter.isEmpty()) return true;
		List<String> f = Arrays.asList(filter.split("_"));
		for (String v : values.split("_")) if (f.contains(v)) return true;
		return false;
	}

	static void sortDesc(List<M> l, final String k) {
		Collections.sort(l, new Comparator<M>() {
			@Override
			public int compare(M a, M b) {
				return Double.compare(b.d(k), a.d(k));
			}
		});
	}

	M good(String id) {
		M g = find(goods, "id", id);
		need(g != null, "查询不到商品");
		return g;
	}

	String sizeName(String id) {
		M s = find(seed.<M>l("sizes"), "id", id);
		return s == null ? "" : s.s("item");
	}

	M brand(M g) {
		M b = find(seed.<M>l("brands"), "id", g.s("brand"));
		return b == null ? new M() : b;
	}

	int stock(M g) {
		int n = 0;
		for (String k : g.m("stock").keySet()) n += g.m("stock").i(k);
		return n;
	}

	/** 作者：注册用户取其最新资料，种子帖子的作者取记录里的 */
	M author(M rec) {
		M a = find(users, "user_id", rec.s("uid"));
		return a == null ? rec : a;
	}

	M user(String mobile) {
		return find(users, "mobile", mobile);
	}

	String phone() {
		String t = q("tel");
		need(t.matches("1[3-9]\\d{9}"), "请输入正确的手机号");
		return t;
	}

	boolean member(M x) {
		return !x.s("type").equals("0") && x.d("etime") > now();
	}

	/** 0 非会员，1-4 会员等级，5 已过期 */
	String type(M x) {
		return x.s("type").equals("0") || member(x) ? x.s("type") : "5";
	}

	void msg(M to, String title, String content) {
		msgs.add(0, m("sid", id(), "uid", to.s("user_id"), "title", title, "content", content, "ctime", now(), "isread", "0"));
	}

	void bonus(M to, double amount, String desc, String mark) {
		to.put("balance", money(to.d("balance") + amount));
		ledger.add(0, m("uid", to.s("user_id"), "addtime", now(), "desc", desc, "money", (amount > 0 ? "+" : "") + money(amount), "mark", mark));
	}

	String env(int status, String info, Object data, Object... top) {
		return "{\"status\":" + status + "," + Json.write(m("info", info, "data", data).set(top)).substring(1);
	}

	String ok(String info, Object data, Object... top) {
		return env(1, info, data, top);
	}

	// ---------------------------------------------------------------- 输出的对象

	M goodsView(M g, boolean deep) {
		String id = g.s("id");
		List<M> imgs = new ArrayList<M>(), rules = new ArrayList<M>(), attr = new ArrayList<M>(), rel = new ArrayList<M>();
		for (String i : g.<String>l("imgs")) imgs.add(m("image_url", i));
		for (String k : g.m("stock").keySet()) {
			rules.add(m("key", k, "key_name", sizeName(k), "store_count", g.m("stock").s(k), "notice", flag(notices, id + "_" + k)));
		}
		for (List<String> a : g.<List<String>>l("attr")) attr.add(m("attr_name", a.get(0), "attr_value", a.get(1)));
		if (deep) for (String r : g.<String>l("rel")) rel.add(goodsView(good(r), false));
		M cat = find(seed.<M>l(g.s("type").equals("1") ? "ps" : "cats"), "id", g.s(g.s("type").equals("1") ? "ps" : "cat"));
		return m("goods_id", id, "cat_id", g.s("cat"), "brand_id", g.s("brand"), "goods_name", g.s("name"), "shop_price", g.s("price"),
				"market_price", g.s("market"), "goods_content", g.s("content"), "original_img", g.s("img"), "is_recommend", g.s("rec"),
				"is_on_sale", g.s("sale"), "is_new", g.s("new"), "is_hot", g.s("hot"), "collect", flag(collects, id),
				"cat_name", cat == null ? "" : cat.s("name"), "brand_name", brand(g).s("name"), "brand_logo", brand(g).s("logo"),
				"imglist", imgs, "relation_goods", rel, "rules", rules, "goods_images", g.l("imgs"), "goods_attr", attr);
	}

	List<M> goodsViews(List<?> ids) {
		List<M> r = new ArrayList<M>();
		for (Object id : ids) r.add(goodsView(id instanceof M ? (M) id : good((String) id), false));
		return r;
	}

	M boxView(M b) {
		List<M> gl = new ArrayList<M>();
		for (M x : b.<M>l("goods")) {
			M g = good(x.s("goods_id"));
			gl.add(m("goods_id", g.s("id"), "goods_name", g.s("name"), "goods_price", g.s("price"), "market_price", g.s("market"),
					"rulename", sizeName(x.s("ruleid")), "ruleid", x.s("ruleid"), "brand_name", brand(g).s("name"),
					"brand_id", g.s("brand"), "original_img", g.s("img"), "type", g.s("type"), "is_buy", x.s("is_buy"),
					"okbuy", b.s("isshipping").equals("2") ? "1" : "0"));
		}
		return m("id", b.s("id"), "order_sn", b.s("order_sn"), "isshipping", b.s("isshipping"), "nums", b.s("nums"),
				"add_time", b.s("add_time"), "accepttime", b.s("accepttime"), "shipping_status", b.s("shipping_status"),
				"facelift_goods", gl);
	}

	M postView(M p) {
		M a = author(p);
		return m("id", p.s("id"), "content", p.s("content"), "pic", p.s("pic"), "ctime", p.s("ctime"), "nickname", a.s("nickname"),
				"head_pic", a.s("head_pic"), "lnum", p.s("lnum"), "islike", flag(likes, p.s("id")));
	}

	List<M> banners(String pos) {
		List<M> r = new ArrayList<M>();
		for (M b : seed.<M>l("banners")) {
			if (b.s("pos").equals(pos)) {
				r.add(m("ad_code", b.s("ad_code"), "ad_link", b.s("ad_link"), "ad_name", b.s("ad_name"), "jumptype", b.s("jumptype"), "tid", b.s("tid")));
			}
		}
		return r;
	}

	/** 用户自己的一张可用优惠券（未用、在有效期内、类型相符），返回优惠金额 */
	M coupon(String id, String type) {
		if (id.isEmpty() || id.equals("0")) return null;
		M c = own(coupons, "id", id);
		need(c != null && c.s("coupontype").equals(type) && c.s("use_time").equals("0")
				&& c.d("use_start_time") <= now() && c.d("use_end_time") >= now(), "优惠券不可用");
		return c;
	}

	/** 建一张待支付的订单；金额为 0 时直接完成 */
	String order(M o, M c, double total) {
		double pay = Math.max(0, total - (c == null ? 0 : c.d("money")));
		String tradeno = date("yyyyMMddHHmmss", now()) + id();
		o.set("tradeno", tradeno, "uid", u.s("user_id"), "coupon_id", c == null ? "" : c.s("id"), "totalmoney", money(total),
				"paidmoney", money(pay), "paid", "0", "addtime", now());
		orders.add(0, o);
		if (pay <= 0) paid(o);
		return tradeno;
	}

	/** 支付完成：开通或续期会员，或把衣服标为已购买 */
	void paid(M o) {
		o.set("paid", "1", "addtime", now());
		M x = find(users, "user_id", o.s("uid"));
		M c = find(coupons, "id", o.s("coupon_id"));
		if (c != null) c.put("use_time", now());
		if (o.containsKey("level_id")) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date((long) Math.max(now(), member(x) ? x.d("etime") : 0) * 1000));
			cal.add(Calendar.MONTH, o.i("months"));
			x.set("type", o.s("level_id"), "etime", cal.getTime().getTime() / 1000);
			msg(x, "会员开通成功", "<p>您的" + o.s("type") + "已生效，有效期至" + date("yyyy年MM月dd日", x.d("etime")) + "。</p>");
		} else {
			for (M g : find(boxes, "id", o.s("fid")).<M>l("goods")) {
				if (g.s("goods_id").equals(o.s("gid")) && g.s("ruleid").equals(o.s("ruleid"))) g.put("is_buy", "1");
			}
		}
	}

	int noread() {
		int n = 0;
		for (M x : mine(msgs)) if (x.s("isread").equals("0")) n++;
		for (M c : myComments()) if (c.s("isread").equals("0")) n++;
		return n;
	}

	/** 别人对我的帖子的评论，新的在前 */
	List<M> myComments() {
		List<M> r = new ArrayList<M>();
		for (M c : comments) {
			M p = find(posts, "id", c.s("pid"));
			if (p != null && p.s("uid").equals(u.s("user_id")) && !c.s("uid").equals(u.s("user_id"))) r.add(0, c);
		}
		return r;
	}

	M address() {
		M a = own(addresses, "address_id", q("aid"));
		need(a != null, "地址不存在");
		return a;
	}

	M fillAddress(M a) {
		need(!q("consignee").isEmpty(), "请输入收货人");
		need(q("mobile").matches("1[3-9]\\d{9}"), "请输入正确的手机号");
		need(!q("provinceid").isEmpty() && !q("cityid").isEmpty(), "请选择省市");
		need(!q("address").isEmpty(), "请输入详细地址");
		return a.set("uid", u.s("user_id"), "consignee", q("consignee"), "province", q("provinceid"), "city", q("cityid"),
				"district", q("district"), "address", q("address"), "mobile", q("mobile"));
	}

	M box() {
		M b = own(boxes, "id", q("fid"));
		need(b != null, "衣箱不存在");
		return b;
	}

	M boxGoods(M b) {
		for (M x : b.<M>l("goods")) if (x.s("goods_id").equals(q("gid")) && (q("ruleid").isEmpty() || x.s("ruleid").equals(q("ruleid")))) return x;
		throw new Fail(0, "该衣服不在这个衣箱里");
	}

	String html(String k) {
		return seed.m("html").s(k);
	}

	/** 上传的文件存在内存里，返回它的路径 */
	String save(String part) {
		byte[] b = up.get(part);
		need(b != null && b.length > 0, "请选择图片");
		String name = q(part).replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
		String path = "/Uploads/" + date("yyyyMMdd", now()) + "/" + id() + "_" + (name.isEmpty() ? "img.jpg" : name);
		files.put(path, b);
		return path;
	}

	// ---------------------------------------------------------------- 测试用

	/** 直接让一个用户成为会员（levelId 1-4：月卡、季卡、半年卡、年卡），相当于一笔已付款的会员订单 */
	void makeMember(String mobile, int levelId) {
		M x = user(mobile), lv = find(seed.<M>l("packages"), "level_id", String.valueOf(levelId));
		if (x == null || lv == null) throw new IllegalArgumentException(mobile + " / " + levelId);
		M o = m("level_id", lv.s("level_id"), "months", lv.s("months"), "type", lv.s("level_name"), "tradeno", id(), "uid",
				x.s("user_id"), "coupon_id", "", "totalmoney", money(lv.d("price") * lv.i("months")), "paidmoney",
				money(lv.d("price") * lv.i("months")));
		orders.add(0, o);
		paid(o);
	}

	/** 支付平台通知这笔订单已付款（这里没有支付平台，只有测试调用） */
	void payOrder(String tradeno) {
		M o = find(orders, "tradeno", tradeno);
		if (o == null || o.s("paid").equals("1")) throw new IllegalArgumentException(tradeno);
		paid(o);
	}

	/** 后台发货流程：1 已发货，2 使用中（签收），4 已寄回（衣服回到库存） */
	void setShipping(String fid, int isshipping) {
		M b = find(boxes, "id", fid);
		if (b == null) throw new IllegalArgumentException(fid);
		String[] station = {"", "快件已揽收，正在发往您的城市", "快件已签收，感谢使用", "", "衣箱已寄回仓库"};
		b.put("isshipping", String.valueOf(isshipping));
		if (isshipping == 1) b.set("shipping_name", "顺丰速运", "shipping_number", "SF" + (1000000000L + rnd.nextInt(999999999)), "shipping_status", "2");
		if (isshipping == 2) b.put("shipping_status", "3");
		if (isshipping == 4) {
			for (M x : b.<M>l("goods")) {
				M st = find(goods, "id", x.s("goods_id")).m("stock");
				if (!x.s("is_buy").equals("1")) st.put(x.s("ruleid"), String.valueOf(st.i(x.s("ruleid")) + 1));
			}
		}
		if (isshipping < station.length && !station[isshipping].isEmpty()) {
			b.<M>l("traces").add(0, m("AcceptStation", station[isshipping], "AcceptTime", date("yyyy-MM-dd HH:mm:ss", now())));
		}
	}

	String lastCode(String tel) {
		for (String t : new String[]{"1", "0"}) if (codes.containsKey(tel + "_" + t)) return codes.get(tel + "_" + t).s("code");
		return null;
	}

	// ---------------------------------------------------------------- 接口

	String call(String route, Map<String, String> params, Map<String, byte[]> files, String base) {
		in = params;
		up = files;
		this.base = base;
		u = tokens.get(q("userAccessToken"));
		String action = " " + route.substring(route.indexOf('/') + 1) + " ";
		try {
			if (u == null && LOGIN.contains(action)) throw new Fail(0, "请先登录");
			return route(route);
		} catch (Fail f) {
			return env(f.status, f.getMessage(), LISTS.contains(action) ? new ArrayList<M>() : new M());
		}
	}

	private String route(String r) throws Fail {
		String uid = u == null ? "" : u.s("user_id");
		List<M> l = new ArrayList<M>();
		switch (r) {
		// ---------------- Public
		case "Public/sendCode": {
			String tel = phone(), type = q("type");
			need(type.equals("0") || type.equals("1"), "参数错误");
			need((user(tel) == null) == type.equals("0"), type.equals("0") ? "该手机号已注册" : "该手机号未注册");
			String code = String.valueOf(100000 + rnd.nextInt(900000));
			codes.put(tel + "_" + type, m("code", code, "exp", now() + 600));
			System.out.println("[短信] " + tel + " 的验证码: " + code);
			return ok("验证码已发送", m("code", code));
		}
		case "Public/reg":
		case "Public/login": {
			String tel = phone(), type = r.equals("Public/reg") ? "0" : "1";
			M x = user(tel);
			need((x == null) == type.equals("0"), type.equals("0") ? "该手机号已注册" : "该手机号未注册");
			M c = codes.get(tel + "_" + type);
			need(c != null && c.s("code").equals(q("code")) && c.d("exp") > now(), "验证码错误或已过期");
			codes.remove(tel + "_" + type);
			if (x == null) {
				x = m("user_id", id(), "mobile", tel, "nickname", "用户" + tel.substring(7), "head_pic", seed.s("head"),
						"birthday", "0000-00-00", "size", "", "weight", "", "height", "", "industry", "", "address_id", "",
						"type", "0", "etime", "0", "balance", "0.00", "hxpwd", Long.toHexString(rnd.nextLong()));
				users.add(x);
				msg(x, "欢迎加入", html("welcome"));
				M inviter = find(users, "user_id", q("inviter"));
				if (inviter != null && inviter != x) bonus(inviter, seed.m("invite").d("reward"), "邀请好友注册奖励", "已到账");
				return ok("注册成功", new M());
			}
			String token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
			tokens.put(token, x);
			return ok("登录成功", m("user_id", x.s("user_id"), "userAccessToken", token, "birthday", x.s("birthday"),
					"mobile", tel, "head_pic", x.s("head_pic"), "nickname", x.s("nickname"), "size", x.s("size"),
					"weight", x.s("weight"), "height", x.s("height"), "industry", x.s("industry"), "address_id", x.s("address_id"),
					"type", type(x), "endtime", x.s("etime"), "hxaccount", "lc" + x.s("user_id"), "hxpwd", x.s("hxpwd")));
		}
		// ---------------- UserCenter
		case "UserCenter/uinfo": {
			double left = u.d("etime") - now();
			return ok("", m("head_pic", u.s("head_pic"), "nickname", u.s("nickname"),
					"etime", u.d("etime") > 0 ? date("yyyy年MM月dd日", u.d("etime")) : "",
					"surplustime", left > 0 ? (long) Math.ceil(left / 86400) : 0, "type", type(u), "noread", noread(),
					"birthday", u.s("birthday"), "size", u.s("size"), "weight", u.s("weight"), "height", u.s("height"),
					"mobile", u.s("mobile"), "industry", u.s("industry")));
		}
		case "UserCenter/kfinfo":
			return ok("", m("phone", seed.m("kf").s("phone"), "contact", seed.m("kf").s("contact")));
		case "UserCenter/modifyInfo":
			need(!q("nickname").isEmpty(), "请输入昵称");
			u.set("nickname", q("nickname"), "birthday", q("birthday").matches("\\d{4}-\\d{2}-\\d{2}") ? q("birthday") : "0000-00-00",
					"size", q("rule"), "weight", q("weight"), "height", q("height"));
			return ok("资料修改成功", new M());
		case "UserCenter/modifyHeadPic":
			u.put("head_pic", save("headpic"));
			return ok("头像修改成功", m("head_pic", u.s("head_pic")));
		case "UserCenter/faceliftList":
			for (M b : mine(boxes)) if (!q("isuse").equals("1") || b.i("isshipping") < 4) l.add(boxView(b));
			return ok("", page(l), "totalnums", mine(boxes).size());
		case "UserCenter/collect":
		case "UserCenter/newcollect": {
			String gid = good(q("gid")).s("id");
			if (r.endsWith("newcollect")) {
				return ok(collects.add(uid + "_" + gid) ? "收藏成功" : "已在收藏中", new M());
			}
			return ok(toggle(collects, gid) ? "收藏成功" : "已取消收藏", new M());
		}
		case "UserCenter/myCollet":
			for (String k : collects) if (k.startsWith(uid + "_")) l.add(0, goodsView(good(k.substring(uid.length() + 1)), false));
			return ok("", page(l));
		case "UserCenter/comment": {
			M bg = boxGoods(box());
			need(!q("content").isEmpty(), "请输入评价内容");
			reviews.add(m("id", id(), "uid", uid, "fid", q("fid"), "gid", bg.s("goods_id"), "ruleid", bg.s("ruleid"), "isbuy", q("isbuy"),
					"rule", q("rule"), "degree", q("degree"), "content", q("content"), "pics", q("pics"), "ctime", now()));
			return ok("发布成功!", new M());
		}
		case "UserCenter/systemMsg":
			return ok("", page(mine(msgs)));
		case "UserCenter/readSystemMsg": {
			M x = own(msgs, "sid", q("sid"));
			need(x != null, "消息不存在");
			x.put("isread", "1");
			return ok("", new M());
		}
		case "UserCenter/readPostMsg": {
			M x = find(myComments(), "id", q("id"));
			need(x != null, "消息不存在");
			x.put("isread", "1");
			return ok("", new M());
		}
		case "UserCenter/show":
			for (M p : posts) if (p.s("uid").equals(uid)) l.add(0, postView(p));
			return ok("", page(l));
		case "UserCenter/payLog":
			for (M o : mine(orders)) {
				if (o.s("paid").equals("1")) l.add(m("type", o.s("type"), "totalmoney", o.s("totalmoney"), "paidmoney", o.s("paidmoney"), "addtime", o.s("addtime")));
			}
			return ok("", page(l));
		case "UserCenter/detailed":
			return ok("", page(mine(ledger)));
		case "UserCenter/myAccount":
			return ok("", m("myaccount", u == null ? "0.00" : u.s("balance")));
		case "UserCenter/tiquRules":
		case "UserCenter/activeRules":
		case "UserCenter/aboutUs":
		case "UserCenter/protection":
		case "UserCenter/userAgreeMent":
		case "UserCenter/saleAgreeMent":
		case "Index/question":
			return ok("", html(r.substring(r.indexOf('/') + 1)));
		case "UserCenter/tiXian": {
			double v = num(q("money"));
			need(!q("alipayaccount").isEmpty() && !q("alipayname").isEmpty(), "请填写支付宝账号和姓名");
			need(v > 0, "请输入正确的提现金额");
			need(v <= u.d("balance"), "余额不足");
			bonus(u, -v, "提现到支付宝 " + q("alipayaccount") + "（" + q("alipayname") + "）", "处理中");
			return ok("提现申请已提交", new M());
		}
		case "UserCenter/fenxiang": {
			M iv = seed.m("invite");
			return ok("", new M(), "surl", base + "/index.php/Api/Public/reg?inviter=" + uid, "stext", iv.s("stext"),
					"stitle", iv.s("stitle"), "simg", iv.s("simg"));
		}
		case "UserCenter/callBackSubmit":
			need(!q("content").isEmpty(), "请输入反馈内容");
			feedback.add(m("uid", uid, "content", q("content"), "ctime", now()));
			return ok("意见反馈成功!", new M());
		case "UserCenter/couponList":
			return ok("", page(mine(coupons)));
		// ---------------- SuitCase
		case "SuitCase/showJoinSuitcase":
			for (M e : mine(cases)) {
				M g = good(e.s("goods_id"));
				l.add(0, m("id", e.s("id"), "goods_id", g.s("id"), "rule", e.s("rule"), "add_time", e.s("add_time"), "original_img", g.s("img"),
						"goods_name", g.s("name"), "brand_name", brand(g).s("name"), "item", sizeName(e.s("rule")), "goods_type", g.s("type"),
						"store_count", g.m("stock").s(e.s("rule")), "notice", flag(notices, g.s("id") + "_" + e.s("rule"))));
			}
			return ok("", page(l));
		case "SuitCase/joinSuitcase": {
			M g = good(q("gid"));
			need(g.m("stock").containsKey(q("ruleid")), "请选择尺码");
			need(g.m("stock").i(q("ruleid")) > 0, "该尺码暂时无货");
			for (M e : mine(cases)) need(!(e.s("goods_id").equals(g.s("id")) && e.s("rule").equals(q("ruleid"))), "衣箱里已经有这件了");
			cases.add(m("id", id(), "uid", uid, "goods_id", g.s("id"), "rule", q("ruleid"), "add_time", now()));
			return ok("已加入衣箱", new M());
		}
		case "SuitCase/delJoinCase": {
			M e = own(cases, "id", q("cid"));
			need(e != null, "衣箱里没有这件");
			cases.remove(e);
			return ok("此商品已删除", new M());
		}
		case "SuitCase/backNotice": {
			M g = good(q("gid"));
			need(g.m("stock").containsKey(q("ruleid")), "请选择尺码");
			return ok(toggle(notices, g.s("id") + "_" + q("ruleid")) ? "到货后会通知您" : "已取消到货通知", new M());
		}
		case "SuitCase/doSuitcaseGoods": {
			if (!member(u)) throw new Fail(-1, "请先成为会员");
			M a = own(addresses, "address_id", q("addressid"));
			need(a != null, "请选择收货地址");
			List<M> picked = new ArrayList<M>();
			int clothes = 0, acc = 0;
			for (String id : (q("clothesid") + "_" + q("ssid")).split("_")) {
				if (id.isEmpty()) continue;
				M e = own(cases, "id", id);
				need(e != null && !picked.contains(e), "衣箱里没有这件");
				M g = good(e.s("goods_id"));
				need(g.m("stock").i(e.s("rule")) > 0, g.s("name") + " 暂时无货");
				if (g.s("type").equals("1")) acc++;
				else clothes++;
				picked.add(e);
			}
			need(clothes >= 1 && clothes <= 3 && acc <= 1, "每个衣箱可选1到3件衣服和最多1件配饰");
			List<M> gl = new ArrayList<M>();
			for (M e : picked) {
				M g = good(e.s("goods_id")), st = g.m("stock");
				st.put(e.s("rule"), String.valueOf(st.i(e.s("rule")) - 1));
				g.put("sales", String.valueOf(g.i("sales") + 1));
				gl.add(m("goods_id", g.s("id"), "ruleid", e.s("rule"), "is_buy", "0"));
				cases.remove(e);
			}
			int n = mine(boxes).size() + 1;
			String id = id();
			boxes.add(0, m("id", id, "uid", uid, "order_sn", date("yyyyMMdd", now()) + id, "isshipping", "0", "nums", n, "add_time", now(),
					"accepttime", "", "shipping_status", "0", "shipping_name", "", "shipping_number", "", "traces", new ArrayList<M>(),
					"address_id", a.s("address_id"), "goods", gl));
			msg(u, "衣箱已提交", "<p>您的第" + n + "个衣箱已提交，我们会尽快发货。</p>");
			return ok("订单提交成功!", new M());
		}
		case "SuitCase/showDefaultAddress": {
			M a = own(addresses, "address_id", u.s("address_id"));
			return ok("", a == null ? new M() : a);
		}
		case "SuitCase/showAddressList":
			return ok("", page(mine(addresses)));
		case "SuitCase/addAddress": {
			M a = fillAddress(m("address_id", id()));
			addresses.add(a);
			if (u.s("address_id").isEmpty()) u.put("address_id", a.s("address_id"));
			return ok("地址添加成功", new M(), "aid", a.s("address_id"));
		}
		case "SuitCase/editAddress":
			fillAddress(address());
			return ok("地址修改成功", new M());
		case "SuitCase/delAddress": {
			addresses.remove(address());
			if (own(addresses, "address_id", u.s("address_id")) == null) {
				List<M> rest = mine(addresses);
				u.put("address_id", rest.isEmpty() ? "" : rest.get(0).s("address_id"));
			}
			return ok("地址已删除", new M());
		}
		case "SuitCase/setDefault":
			u.put("address_id", address().s("address_id"));
			return ok("默认地址修改成功!", new M());
		case "SuitCase/coupon":
			// 这一类的全部券，已使用、已过期的也在（选券时 app 会拒绝它们）
			for (M c : mine(coupons)) if (c.s("coupontype").equals(q("coupontype"))) l.add(c);
			return ok("", page(l));
		case "SuitCase/getCoupon": {
			M c = find(seed.<M>l("coupons"), "code", q("code").toUpperCase());
			need(c != null, "兑换码不存在");
			need(find(coupons, "code", c.s("code")) == null, "该兑换码已被使用");
			M mc = new M();
			mc.putAll(c);
			mc.set("uid", uid, "use_time", "0");
			coupons.add(0, mc);
			return ok("兑换成功", mc);
		}
		case "SuitCase/userType":
			for (M p : seed.<M>l("packages")) {
				l.add(m("level_id", p.s("level_id"), "level_name", p.s("level_name"), "describe", p.s("describe"), "price", p.s("price"),
						"oldprice", p.s("oldprice"), "is_default", p.s("is_default")));
			}
			return ok("", page(l));
		case "SuitCase/userPay": {
			M lv = find(seed.<M>l("packages"), "level_id", q("level_id"));
			need(lv != null, "请选择会员套餐");
			need(q("paytype").equals("1") || q("paytype").equals("2"), "请选择支付方式");
			M o = m("level_id", lv.s("level_id"), "months", lv.s("months"), "type", lv.s("level_name"));
			String tradeno = order(o, coupon(q("coupon_id"), "2"), lv.d("price") * lv.i("months"));
			String nonce = Long.toHexString(rnd.nextLong()), prepay = "wx" + tradeno, ts = String.valueOf(now());
			return ok(o.s("paid").equals("1") ? "支付成功" : "订单已创建", m("money", o.s("paidmoney"), "body", "会员续费订单", "tradeno", tradeno,
					"callbackurl", base + "/index.php/Api/Pay/notify", "nonce_str", nonce, "prepay_id", prepay, "starttimestamp", ts,
					"sign", md5("nonce_str=" + nonce + "&prepay_id=" + prepay + "&timestamp=" + ts)));
		}
		case "SuitCase/buyGoods": {
			M b = box(), bg = boxGoods(b), g = good(bg.s("goods_id"));
			need(b.s("isshipping").equals("2"), "只能购买使用中的衣服");
			need(!bg.s("is_buy").equals("1"), "这件衣服已经买过了");
			M o = m("fid", b.s("id"), "gid", g.s("id"), "ruleid", bg.s("ruleid"), "type", "购买 " + g.s("name"));
			String tradeno = order(o, coupon(q("coupon_id"), "1"), g.d("price"));
			return ok(o.s("paid").equals("1") ? "支付成功！" : "订单已创建", m("money", o.s("paidmoney"), "tradeno", tradeno, "order_id", tradeno,
					"callbackurl", base + "/index.php/Api/Pay/notify", "body", g.s("name")));
		}
		case "SuitCase/logInfo": {
			M b = box();
			return ok("", m("shipping_name", b.s("shipping_name"), "shipping_status", b.s("shipping_status"),
					"shipping_number", b.s("shipping_number"), "shipping_traces", b.l("traces")));
		}
		case "SuitCase/backClothes": {
			M b = box();
			need(b.s("isshipping").equals("2"), "这个衣箱现在不能预约还衣");
			need(!q("time").isEmpty(), "请选择还衣时间");
			b.set("isshipping", "3", "accepttime", q("time"));
			return ok("预约还衣成功", new M());
		}
		// ---------------- Clothes
		case "Clothes/rules":
			for (M s : seed.<M>l("sizes")) l.add(m("id", s.s("id"), "item", s.s("item")));
			return ok("", l);
		case "Clothes/goodsList":
			for (M g : goods) {
				if (match(q("psid"), g.s("ps")) && match(q("cate"), g.s("cat")) && match(q("brand"), g.s("brand"))
						&& match(q("color"), g.s("color")) && match(q("label"), g.s("labels"))
						&& (q("rule").isEmpty() || g.m("stock").containsKey(q("rule")))
						&& (q("issale").equals("0") || g.s("sale").equals("1") && stock(g) > 0)) {
					l.add(g);
				}
			}
			if (q("isbest").equals("1")) sortDesc(l, "time");
			if (q("isbest").equals("2")) sortDesc(l, "sales");
			return ok("", goodsViews(page(l)));
		case "Clothes/clothesInfo": {
			M g = good(q("gid")), t = seed.m("sizetable"), data = goodsView(g, true);
			List<String> keys = new ArrayList<String>();
			List<Object> vals = new ArrayList<Object>();
			for (String k : g.m("stock").keySet()) {
				if (t.containsKey(k)) {
					keys.add(sizeName(k));
					vals.add(t.get(k));
				}
			}
			data.put("rulestable", m("rulestablekey", keys, "rulesname", keys.isEmpty() ? keys : t.get("names"), "rulestablevalue", vals));
			return ok("", data);
		}
		case "Clothes/clothesChanel":
			for (M c : seed.<M>l("cats")) l.add(m("id", c.s("id"), "name", c.s("name"), "image", c.s("image"), "is_hot", c.s("is_hot")));
			return ok("", l);
		case "Clothes/brand": {
			M data = new M();
			for (M b : seed.<M>l("brands")) data.<M>l(b.s("letter")).add(m("id", b.s("id"), "name", b.s("name"), "logo", b.s("logo"), "is_hot", b.s("is_hot")));
			return ok("", data);
		}
		case "Clothes/color":
			for (M c : seed.<M>l("colors")) l.add(m("id", c.s("id"), "item", c.s("item"), "cover", c.s("cover"), "is_hot", c.s("is_hot")));
			return ok("", l);
		case "Clothes/label":
			for (M c : seed.<M>l("labels")) l.add(m("id", c.s("id"), "item", c.s("item")));
			return ok("", l);
		case "Clothes/psChanel":
			for (M c : seed.<M>l("ps")) l.add(m("id", c.s("id"), "name", c.s("name")));
			return ok("", l);
		// ---------------- Index
		case "Index/scrollAd":
			return ok("", banners("home"));
		case "Index/newGoods":
			for (M g : goods) if (g.s("new").equals("1")) l.add(g);
			sortDesc(l, "time");
			return ok("", goodsViews(l));
		case "Index/getNewGoodsChinaEnglish":
			return ok("", m("englishname", seed.m("newtitle").s("englishname"), "chinaname", seed.m("newtitle").s("chinaname")));
		case "Index/topic":
			for (M t : seed.<M>l("topics")) {
				l.add(m("id", t.s("id"), "cover", t.s("cover"), "englishname", t.s("englishname"), "chinaname", t.s("chinaname"),
						"isfast", t.s("isfast"), "goods", goodsViews(t.l("goods"))));
			}
			return ok("", page(l));
		case "Index/getTopic": {
			M grp = find(seed.<M>l("topics"), "id", q("catid"));
			need(grp != null, "专题不存在");
			for (M t : grp.<M>l("topics")) {
				l.add(m("topic_id", t.s("topic_id"), "topic_image", t.s("topic_image"), "topic_title", t.s("topic_title"),
						"topic_content", t.s("topic_content"), "ctime", t.s("ctime"), "catname", grp.s("chinaname"), "sort", t.s("sort"),
						"goods", goodsViews(t.l("goods"))));
			}
			return ok("", l);
		}
		// ---------------- Community
		case "Community/scrollAd":
			return ok("", page(banners("show")));
		case "Community/postList":
			for (M p : posts) l.add(0, postView(p));
			return ok("", page(l));
		case "Community/postDetail": {
			M p = find(posts, "id", q("pid"));
			need(p != null, "帖子不存在");
			M g = find(goods, "id", p.s("gid")), data = postView(p);
			int cnum = 0;
			for (M c : comments) if (c.s("pid").equals(p.s("id"))) cnum++;
			return ok("", data.set("original_img", g == null ? "" : g.s("img"), "brand_id", g == null ? "" : g.s("brand"),
					"name", g == null ? "" : brand(g).s("name"), "goods_name", g == null ? "" : g.s("name"),
					"goods_id", g == null ? "" : g.s("id"), "cnum", cnum));
		}
		case "Community/postComent": {
			M p = find(posts, "id", q("pid"));
			need(p != null, "帖子不存在");
			for (M c : comments) if (c.s("pid").equals(p.s("id")) && c.s("parent").equals("0")) l.add(0, c);
			List<M> out = new ArrayList<M>();
			for (M c : page(l)) {
				List<M> child = new ArrayList<M>();
				for (M x : comments) {
					if (x.s("parent").equals(c.s("id"))) child.add(m("id", x.s("id"), "pid", c.s("id"), "content", x.s("content"), "uname", author(x).s("nickname"), "uid", x.s("uid")));
				}
				out.add(m("id", c.s("id"), "ctime", c.s("ctime"), "content", c.s("content"), "head_pic", author(c).s("head_pic"),
						"uname", author(c).s("nickname"), "uid", c.s("uid"), "postuid", p.s("uid"), "child", child));
			}
			return ok("", out);
		}
		case "Community/jubao":
			need(find(posts, "id", q("pid")) != null, "帖子不存在");
			need(q("rid").matches("[1-7]"), "请选择举报原因");
			reports.add(m("uid", uid, "pid", q("pid"), "rid", q("rid"), "ctime", now()));
			return ok("举报成功，我们会尽快处理", new M());
		// ---------------- Post
		case "Post/uploadImg":
			return ok("上传成功", new M(), "path", save("data"));
		case "Post/doPost":
			need(!q("content").isEmpty(), "请输入内容");
			if (!q("gid").isEmpty()) good(q("gid"));
			posts.add(m("id", id(), "uid", uid, "content", q("content"), "pic", q("pic"), "ctime", now(), "gid", q("gid"), "lnum", "0"));
			return ok("发布成功", new M());
		case "Post/doComment": {
			M p = find(posts, "id", q("pid"));
			need(p != null, "帖子不存在");
			need(!q("content").isEmpty(), "请输入评论内容");
			String parent = "0";
			if (!q("cid").isEmpty()) {
				M c = find(comments, "id", q("cid"));
				need(c != null && c.s("pid").equals(p.s("id")), "评论不存在");
				parent = c.s("parent").equals("0") ? c.s("id") : c.s("parent");
			}
			String id = id();
			comments.add(m("id", id, "pid", p.s("id"), "uid", uid, "parent", parent, "content", q("content"), "ctime", now(), "isread", "0"));
			return ok("评论成功", new M(), "cid", id);
		}
		case "Post/delComent": {
			M c = find(comments, "id", q("id"));
			need(c != null, "评论不存在");
			need(c.s("uid").equals(uid), "只能删除自己的评论");
			for (M x : new ArrayList<M>(comments)) if (x == c || x.s("parent").equals(c.s("id"))) comments.remove(x);
			return ok("评论已删除", new M());
		}
		case "Post/doLike": {
			M p = find(posts, "id", q("pid"));
			need(p != null, "帖子不存在");
			boolean on = toggle(likes, p.s("id"));
			p.put("lnum", String.valueOf(p.i("lnum") + (on ? 1 : -1)));
			return ok(on ? "点赞成功" : "已取消点赞", new M());
		}
		case "Post/showMyComent":
			for (M c : myComments()) {
				l.add(m("id", c.s("id"), "ctime", c.s("ctime"), "content", c.s("content"), "head_pic", author(c).s("head_pic"),
						"uname", author(c).s("nickname"), "pid", c.s("pid"), "isread", c.s("isread")));
			}
			return ok("", page(l));
		// ---------------- Vote
		case "Vote/voteAd":
			return ok("", banners("vote"));
		case "Vote/voteTypeListGoodsList": {
			List<M> types = seed.l("votetypes");
			for (M v : seed.<M>l("votes")) {
				if (q("type").isEmpty() || q("type").equals("0") || v.s("vid").equals(q("type"))) {
					l.add(m("gid", v.s("gid"), "gbrands", v.s("gbrands"), "gname", v.s("gname"), "gimg", v.s("gimg"), "gcount", v.s("gcount"),
							"gstatus", v.s("gstatus"), "vid", v.s("vid"), "vname", find(types, "vid", v.s("vid")).s("vname"), "isvote", flag(votes, v.s("gid"))));
				}
			}
			return ok("", m("typelist", types, "goodslist", page(l)));
		}
		case "Vote/vote": {
			M v = find(seed.<M>l("votes"), "gid", q("gid"));
			need(v != null, "投票对象不存在");
			need(v.s("gstatus").equals("1"), "投票已结束");
			need(votes.add(uid + "_" + v.s("gid")), "您已经投过票了");
			v.put("gcount", String.valueOf(v.i("gcount") + 1));
			return ok("投票成功", new M());
		}
		default:
			throw new Fail(0, "接口不存在");
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
