/*
 * Lets the user withdraw part of a balance that arrives as the launching Intent's "money" extra.
 * initView binds the views, initData shows the balance, and onClick checks the amount, Alipay
 * account and name before extractMoney posts them through the base class. When the base class
 * reports success, processSuccessResult subtracts the amount from the balance, returns the new
 * balance to the caller with result code 6, and finishes.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.leaseclothes.R;

import java.math.BigDecimal;

/**
 * 提现界面
 * 
 */
public class ExtractMoenyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_money;
	private EditText edt_money, edt_card, edt_cardname;
	private Button btn_extract;
	/**
	 * The str_ fields keep the last submitted inputs so processSuccessResult can reuse the amount;
	 * totalmoney is the balance string taken from the Intent.
	 */
	private String str_money, str_card, totalmoney, str_name;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_extractmoney);

		initTitle();
		tv_title.setText("提取奖金");
		iv_left.setVisibility(View.VISIBLE);
		tv_money = (TextView) findViewById(R.id.tv_money);
		edt_money = (EditText) findViewById(R.id.edt_money);
		edt_card = (EditText) findViewById(R.id.edt_card);
		edt_cardname = (EditText) findViewById(R.id.edt_cardname);
		btn_extract = (Button) findViewById(R.id.btn_extract);
	}

	@Override
	protected void initData() {
		super.initData();
		totalmoney = getIntent().getStringExtra("money");
		tv_money.setText(totalmoney);
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		btn_extract.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.btn_extract:
			hideKeyboard();
			str_money = edt_money.getText().toString();
			str_card = edt_card.getText().toString();
			str_name = edt_cardname.getText().toString();
			// Checks run in order and only the first failing one shows a toast; the amount is
			// compared to the balance as floats, so an amount equal to the balance passes.
			if (CommonTool.formatString(str_money).equals("")) {
				showShortToast("请输入提现金额!");
			} else if (Float.parseFloat(str_money) > Float
					.parseFloat(totalmoney)) {
				showShortToast("提现金额应小于等于现金总额!");
			} else if (CommonTool.formatString(str_card).equals("")) {
				showShortToast("请输入您的支付宝账号!");
			} else if (CommonTool.formatString(str_name).equals("")) {
				showShortToast("请输入提现人姓名!");
			} else {
				// dialogFlag and networkType are inherited fields, set here before extractMoney
				// posts the request.
				dialogFlag = 1;
				networkType = "upload";
				extractMoney();
			}
			break;
		default:
			break;
		}
	}

	public void extractMoney() {
		// map is shared with the base class, so it is cleared first to keep keys from an earlier
		// request out of this one.
		map.clear();
		map.put("money", str_money);
		map.put("alipayaccount", str_card);
		map.put("alipayname", str_name);

		postServer("http://admin.shop.example/index.php/Api/UserCenter/tiXian", map, true, null);
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		Intent intent = new Intent();
		// BigDecimal avoids float rounding: a balance of "100.50" minus "20.25" gives "80.25", and
		// toPlainString keeps the result out of exponent form.
		String money = new BigDecimal(totalmoney)
				.subtract(new BigDecimal(str_money)).toPlainString();
		tv_money.setText("" + money);
		intent.putExtra("money", "" + money);
		// Result code 6 with the "money" extra lets the launching activity show the reduced
		// balance.
		setResult(6, intent);
		finish();
	}

}
