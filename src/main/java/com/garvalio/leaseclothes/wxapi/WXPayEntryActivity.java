/*
 * Receives the payment SDK's result intent and turns the response into a payResult broadcast,
 * carrying the error code as a string and a success or failure message, then closes.
 */
package com.garvalio.leaseclothes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvalio.leaseclothes.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信付款后打开此界面，把结果（code、msg）以 payResult 广播给支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// handleIntent dispatches to onResp; when the SDK does not handle the intent, the screen
		// closes immediately.
		if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("payResult");
		intent.putExtra("code", String.valueOf(resp.errCode));
		intent.putExtra("msg", resp.errCode == 0 ? "支付成功" : "支付失败");
		sendBroadcast(intent);
		finish();
	}
}
