/*
 * Shows the user's account balance and links to withdrawal, the bonus rules page, invitations and
 * the withdrawal history. initData sends two requests: the balance request passes no callback of
 * its own and is read in processSuccessResult while networkMethod is get, and the rules request
 * uses GetRulesCallBack, which stores its text for the rules page. The balance is kept in money,
 * which gates the withdraw button and is replaced when the withdrawal screen returns with result
 * code 6.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_money, tv_extract, tv_getmoney;
	private Button btn_extract;
	/**
	 * Starts at 0.00, so withdrawing is refused until the balance response replaces it.
	 */
	private String money = "0.00";
	/**
	 * Rules text handed to WebViewActivity; it stays empty if the rules link is tapped before the
	 * rules response arrives.
	 */
	private String text = "";

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_myaccount);
		initTitle();
		tv_title.setText("我的账户");
		ll_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_right.setText("明细");
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_extract = (TextView) findViewById(R.id.tv_extract);
		tv_getmoney = (TextView) findViewById(R.id.tv_getmoney);
		btn_extract = (Button) findViewById(R.id.btn_extract);
	}

	@Override
	protected void initData() {
		super.initData();
		getData();
		getRelus();
	}

	public void getData(){
		// processSuccessResult reads the balance only while networkMethod equals get, so it is set
		// before posting.
		networkMethod = "get";
		dialogFlag = 3;
		postServer("http://admin.rental.example/index.php/Api/UserCenter/myAccount", null, true, null);
	}

	public void getRelus(){
		dialogFlag = 3;
		postServer("http://admin.rental.example/index.php/Api/UserCenter/tiquRules", null, true, new GetRulesCallBack());
	}

	/**
	 * Handles the rules response itself: a null or empty body goes to processNoDataResult,
	 * otherwise the data field becomes text.
	 */
	public class GetRulesCallBack extends BaseCallBack{

		public GetRulesCallBack() {
			super();
		}

		@Override
		public void onResponse(String response) {
			dealRequestResult();
			if (response == null || "".equals(response)) {
				processNoDataResult();
			} else {
				JSONObject obj = JSONTool.parseFromJson(response);
				text = JSONTool.getJsonString(obj,"data");
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		tv_extract.setOnClickListener(this);
		tv_getmoney.setOnClickListener(this);
		btn_extract.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_extract:
			// Exact string comparison against the initial 0.00.
			if(money.equals("0.00")){
				showShortToast("暂无可提现金额");
			}else{
				Intent intent = new Intent(MyAccountActivity.this, ExtractMoenyActivity.class);
				intent.putExtra("money", money);
				// Request code 5; onActivityResult takes a new balance only when the result code
				// is 6 and data is not null.
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.tv_extract:
			Intent rulesIntent = new Intent(MyAccountActivity.this, WebViewActivity.class);
			rulesIntent.putExtra("text",text);
			rulesIntent.putExtra("title","奖金规则");
			startActivity(rulesIntent);
			break;
		case R.id.tv_getmoney:
			Intent inviteIntent = new Intent(MyAccountActivity.this, InviteActivity.class);
			startActivity(inviteIntent);
			break;
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			Intent intent = new Intent(this, ExtractMoneyRecordsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject object = JSONTool.parseFromJson(res);
		if(networkMethod.equals("get")){
			try {
				// The balance sits at data.myaccount; if that object is missing the exception is
				// printed and money keeps its previous value.
				money = JSONTool.getJsonString(object.getJSONObject("data"), "myaccount");
				tv_money.setText(money);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; a null intent or any result code other than 6 leaves
		// money unchanged.
		if(data!=null){
			if(resultCode == 6){
				money = data.getStringExtra("money");
				tv_money.setText(money);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
