/*
 * Shows one garment passed in by intent for purchase, lets the user pick a coupon and read the
 * sale agreement, then submits a buy order and pays the amount the server returns. initView builds
 * the views and registers a receiver for "payResult" broadcasts, initData fills the price fields
 * and requests the agreement text, and clicks drive the rest. The order reply is read in
 * processSuccessResult: a positive money starts an Alipay payment on a worker thread whose result
 * comes back through the handler, while zero or less counts as already paid. Each of the three
 * success paths broadcasts "updateUsedSuitCase" and closes the screen, and onDestroy unregisters
 * the receiver that initView registered.
 */
package com.garvalio.leaseclothes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.alipay.PayResult;
import com.garvalio.leaseclothes.alipay.SignUtils;
import com.garvalio.leaseclothes.bean.Goods;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 我要买界面
 *
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_goods;
	private ImageView iv_wx;
	private ImageView iv_alipay;
	private TextView tv_goods_name;
	private TextView tv_goods_desc;
	private TextView tv_goods_size;
	private TextView tv_discount;
	private TextView tv_price;
	private TextView tv_coupon;
	private TextView tv_agreement;
	private TextView tv_totalmoney;
	private TextView tv_discountmoney;

	private LinearLayout ll_coupon;
	private LinearLayout ll_pay_weixin;
	private LinearLayout ll_pay_alipay;
	/**
	 * Payment checkbox currently drawn as selected; changeStatus resets it before selecting the
	 * new one, so it must be non-null before the first call.
	 */
	private ImageView lastSelected;

	private Button btn_pay;

	private IWXAPI wxapi;
	public static BaseResp wxPayResp;

	private WXResultReceiver wxReceiver;
	/**
	 * Coupon id sent with the order; an empty string means no coupon, and it is reset to empty
	 * when the coupon screen returns no data.
	 */
	private String couponid = "";
	/**
	 * Discount of the chosen coupon as text, kept at "0.0" when the coupon screen returns none.
	 */
	private String money = "0.0";
	/**
	 * Current shop price as text, replaced in initData and used as the base that coupon discounts
	 * are subtracted from.
	 */
	private String disprice = "0.00";

	private String fid;
	private Goods currGoods;

	private String timeStamp;
	private String nonce_str;
	private String prepay_id;
	private String sign;
	/**
	 * Agreement text filled by GetRulesCallBack; it stays empty until that reply arrives, so an
	 * early tap on the agreement opens empty text.
	 */
	private String text = "";
	/**
	 * Set only to "alipay" here; processSuccessResult starts a payment only when it holds that
	 * value.
	 */
	private String payType;
	/** 支付宝支付结果 */
	private static final int ALIPAY_PAY_FLAG = 5;

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_buy);
		initTitle();
		tv_title.setText("我要买");
		iv_left.setVisibility(View.VISIBLE);

		iv_goods = (ImageView) findViewById(R.id.iv_goods);
		iv_wx = (ImageView) findViewById(R.id.iv_wx);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);

		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
		tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_discountmoney = (TextView) findViewById(R.id.tv_discountmoney);

		btn_pay = (Button) findViewById(R.id.btn_pay);

		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		ll_pay_alipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);

		// Creates the WeChat API object with a null app id.
		wxapi = WXAPIFactory.createWXAPI(this, null);

		// Listens for the "payResult" action; the matching unregisterReceiver is in onDestroy, so
		// each initView must be paired with one onDestroy.
		wxReceiver = new WXResultReceiver();
		IntentFilter filter = new IntentFilter("payResult");
		registerReceiver(wxReceiver, filter);
	}

	@Override
	protected void initData() {
		super.initData();
		// Set before changeStatus, because changeStatus first resets lastSelected; passing the
		// same view resets its icon and then selects it again.
		lastSelected = iv_alipay;// 默认选中支付宝
		payType = "alipay";
		changeStatus(lastSelected);

		fid = getIntent().getStringExtra("fid");
		// The intent must carry a Goods under "goods"; a missing one makes the next line throw.
		currGoods = (Goods) getIntent().getSerializableExtra("goods");

		String imgurl = currGoods.getOriginal_img();

		String goodsname = currGoods.getGoods_name();// 名字
		String goodsBrand = currGoods.getBrand_name();// 品牌
		currGoods.getGoods_id();
		String goodsize = currGoods.getSize();// 尺寸
		String marketprice = currGoods.getMarket_price();// 原价
		disprice = currGoods.getShop_price();// 现价

		ImageLoader.getInstance().displayImage(imgurl, iv_goods);
		// The brand goes into the name field and the goods name into the description field.
		tv_goods_name.setText(goodsBrand);
		tv_goods_desc.setText(goodsname);
		tv_goods_size.setText(goodsize);
		tv_discount.setText(marketprice);
		// Strikes through the original price so it reads as the old price.
		tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_price.setText(disprice);
		tv_totalmoney.setText(disprice);
		// Saving is market price minus shop price, rounded half-up to two places, e.g. "199.00"
		// and "149.50" give 49.5, shown as "(已优惠￥49.5)"; a non-numeric price throws
		// NumberFormatException.
		float tempAmount = new BigDecimal(Float.parseFloat(marketprice) - Float.parseFloat(disprice)).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();
		tv_discountmoney.setText("(已优惠￥" + tempAmount + ")");
		getRelus();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_coupon.setOnClickListener(this);
		ll_pay_weixin.setOnClickListener(this);
		ll_pay_alipay.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		ll_left.setOnClickListener(this);
	}

	/**
	 * Posts an empty parameter map; the reply goes to GetRulesCallBack, which stores the agreement
	 * text, instead of the order handling in processSuccessResult.
	 */
	public void getRelus() {
		map.clear();
		dialogFlag = 3;
		postServer("http://admin.shop.example/index.php/Api/UserCenter/saleAgreeMent", map, true,
				new GetRulesCallBack());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_coupon:
			Intent intent = new Intent(this, CouponActivity.class);
			intent.putExtra("type", "unused");
			intent.putExtra("coupoantype", "1");// 优惠类型
			// Request code 1; onActivityResult applies the coupon only when the result code is 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_pay_alipay:
			changeStatus(iv_alipay);
			payType = "alipay";
			break;
		case R.id.tv_agreement:
			Intent intents = new Intent(this, WebViewActivity.class);
			intents.putExtra("title", "售卖协议");
			// Passes whatever agreement text getRelus has loaded so far.
			intents.putExtra("text", text);
			startActivity(intents);
			break;
		case R.id.btn_pay:
			submitOrder();
			break;
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitOrder() {
		map.clear();
		map.put("fid", fid);
		map.put("gid", currGoods.getGoods_id());
		// Sends paytype "1" whatever payType holds.
		String pay = "1";
		map.put("paytype", pay);
		map.put("ruleid", currGoods.getRule_Id());
		// Empty when no coupon has been chosen.
		map.put("coupon_id", couponid);
		dialogFlag = 1;
		networkMethod = "getOrder";
		// Sent without a callback of its own; the order reply is read by processSuccessResult
		// below.
		postServer("http://admin.shop.example/index.php/Api/SuitCase/buyGoods", map, true, null);
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		// The local money shadows the field; an empty money does nothing, a positive one starts
		// Alipay with the returned trade number, body and callback URL, and zero or less, e.g.
		// "0", is treated as paid. A non-numeric value makes Float.valueOf throw.
		JSONObject data = JSONTool.getJsonObj(JSONTool.parseFromJson(res), "data");
		String money = JSONTool.getJsonString(data, "money");
		if (!TextUtils.isEmpty(money)) {
			if (Float.valueOf(money) > 0) {
				if (payType.equals("alipay")) {
					String tradeno = JSONTool.getJsonString(data, "tradeno");
					JSONTool.getJsonString(data, "order_id");
					String callbackurl = JSONTool.getJsonString(data, "callbackurl");
					String body = JSONTool.getJsonString(data, "body");
					payAlipay(money, body, tradeno, callbackurl);
				}
			} else {
				showShortToast("支付成功！");
				sendBroadcast(new Intent("updateUsedSuitCase"));
				finish();
			}
		}
	}

	/**
	 * Unchecks the previous icon, checks the given one and remembers it, so exactly one payment
	 * icon shows as selected.
	 */
	private void changeStatus(ImageView iv) {
		lastSelected.setImageResource(R.drawable.checkbox_normal);
		iv.setImageResource(R.drawable.checkbox_sel);
		lastSelected = iv;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 with data applies the coupon, e.g. price "149.50" and coupon "20" give
		// 129.5, while a coupon of "200" gives -50.5 and shows "0.0". Null data clears the coupon
		// and restores the full price; data with any other result code changes nothing.
		if (data != null) {
			if (resultCode == 2) {
				couponid = data.getStringExtra("couponid");
				money = data.getStringExtra("money");
				if (TextUtils.isEmpty(money)) {
					money = "0.0";
				}
				tv_coupon.setText(money);
				float tempAmount = new BigDecimal(Float.parseFloat(disprice) - Float.parseFloat(money)).setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue();
				if (tempAmount <= 0) {
					tv_totalmoney.setText("0.0");
				} else {
					tv_totalmoney.setText("" + tempAmount);
				}
			}
		} else {
			couponid = "";
			tv_coupon.setText("未使用");
			tv_totalmoney.setText(disprice);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Shows the broadcast's msg for every "payResult"; only code "0" counts as a paid order and
	 * closes the screen.
	 */
	class WXResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("payResult".equals(intent.getAction())) {
				String msg = intent.getStringExtra("msg");
				String code = intent.getStringExtra("code");
				showShortToast(msg);
				if ("0".equals(code)) {
					Intent resultIntent = new Intent();
					resultIntent.setAction("updateUsedSuitCase");
					sendBroadcast(resultIntent);
					finish();

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wxReceiver);
		super.onDestroy();
	}

	/**
	 * 支付宝
	 *
	 * @param amount     费用
	 * @param body       body
	 * @param tradeNo    订单号
	 * @param notifyUrl  通知地址
	 */
	public void payAlipay(String amount, String body, String tradeNo, String notifyUrl) {
		// The body is passed as both subject and body; the signature is URL-encoded as UTF-8 and
		// appended in quotes with the sign type, and if encoding failed the raw signature would be
		// used.
		String orderInfo = SignUtils.getOrderInfo(body, body, tradeNo, String.valueOf(amount), notifyUrl);
		String sign = SignUtils.sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + SignUtils.getSignType();
		// PayTask.pay waits for the payment to end, so it runs on a new thread and hands the
		// result string to the handler under ALIPAY_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BuyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = ALIPAY_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Copies the four values into a PayReq and sends it through wxapi.
	 */
	private void sendPayWeiXinReq(String prepay_id, String nonce_str, String timeStamp, String sign) {
		PayReq req = new PayReq();
		req.prepayId = prepay_id;
		req.nonceStr = nonce_str;
		req.timeStamp = timeStamp;
		req.sign = sign;
		wxapi.sendReq(req);
	}

	public class GetRulesCallBack extends BaseCallBack {
		@Override
		public void onResponse(String response) {
			dealRequestResult();
			// A null or empty reply goes to processNoDataResult and leaves text unchanged;
			// otherwise the "data" string becomes the agreement text.
			if (response == null || "".equals(response)) {
				processNoDataResult();
			} else {
				JSONObject obj = JSONTool.parseFromJson(response);
				text = JSONTool.getJsonString(obj, "data");

			}
		}
	}

	/**
	 * 支付宝支付
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_PAY_FLAG: {
				PayResult payResult = new PayResult(String.valueOf(msg.obj));

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent();
					intent.setAction("updateUsedSuitCase");
					sendBroadcast(intent);
					finish();
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
