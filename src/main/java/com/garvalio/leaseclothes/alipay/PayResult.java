/*
 * Splits a raw result string into key={value} pairs with one regex and keeps the resultStatus and
 * result values.
 */
package com.garvalio.leaseclothes.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	// 值到 "}" 为止，且其后是 ";下一个键={" 或结尾，所以值里可以有 ";" 和 "{}"
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	/**
	 * For example, "resultStatus={9000};memo={};result={a;b}" gives status "9000" and result
	 * "a;b". memo and unknown keys are skipped, and a missing key leaves its field null.
	 */
	public PayResult(String rawResult) {
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	/**
	 * 9000 为支付成功
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
