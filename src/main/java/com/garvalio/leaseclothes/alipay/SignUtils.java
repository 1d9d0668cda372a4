/*
 * Builds a payment order parameter string and signs text with a merchant RSA private key.
 * getOrderInfo joins quoted key="value" pairs with "&". sign accepts any content, such as that
 * string, and returns a Base64 signature, or "" on any failure. getSignType supplies the matching
 * sign_type pair in the same quoted style.
 */
package com.garvalio.leaseclothes.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与签名
 */
public class SignUtils {

	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ACCOUNT";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * 创建订单信息
	 */
	public static String getOrderInfo(String subject, String body, String outTradeNo, String totalFee, String notifyUrl) {
		// Each value is wrapped in double quotes and inserted as is, with no escaping or URL
		// encoding. The last three pairs are fixed for every order.
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	/**
	 * 用商户私钥做 RSA 签名；私钥读不出时返回 ""
	 */
	public static String sign(String content) {
		try {
			// Base64.DEFAULT tolerates line breaks in the stored key, which must be PKCS#8-encoded
			// for generatePrivate to accept it.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// Bytes are taken as UTF-8 to match the _input_charset pair in the order string.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, from key decoding to signing, ends here, so callers must treat "" as
			// "not signed".
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
