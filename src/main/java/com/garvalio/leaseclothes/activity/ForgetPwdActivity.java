/*
 * Serves both the password reset screen and the password change screen, chosen by the Intent's
 * "type" extra: "get" means reset, and any other value means change, with the stored mobile number
 * prefilled. getCode and commit check the form, then put the request name in networkMethod and the
 * fields in postMap, both inherited from the base class. processSuccessResult branches on
 * networkMethod. A change logs the user out and opens login, a reset opens login and finishes, and
 * a code request starts the 60-second resend countdown, which onDestroy cancels.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.tool.RegularTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_pwd, et_repwd, et_code;
	/**
	 * getCode stores the "code" value that the server returned for the last code request.
	 */
	private String name, pwd, repwd, code, getCode;
	private ImageView iv_clear_email;
	private Button bt_code;
	private String type;

	/**
	 * Counts down 60 seconds in one-second ticks, keeping the code button unclickable and showing
	 * the seconds left; with 42500 ms left it shows "42秒" because integer division drops the
	 * fraction. onFinish makes the button clickable again.
	 */
	private CountDownTimer time = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			bt_code.setClickable(false);
			bt_code.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			bt_code.setText("重新获取验证码");
			bt_code.setClickable(true);
		}
	};

	@Override
	protected void initView() {
		super.initView();

		setContentView(R.layout.activity_forget_pwd);
		// type has to be read before initTitle runs, because initTitle branches on it.
		type = getIntent().getStringExtra("type");
		et_name = (EditText) findViewById(R.id.et_name);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_repwd = (EditText) findViewById(R.id.et_repwd);
		iv_clear_email = (ImageView) findViewById(R.id.iv_clear_email);
		bt_code = (Button) findViewById(R.id.bt_code);
		initTitle();
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is visible only while the phone field has text.
				if (s.length() == 0) {
					iv_clear_email.setVisibility(View.GONE);
				} else {
					iv_clear_email.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		ll_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		// In change mode the phone number is prefilled from MyApplication, so the user only enters
		// the code and the passwords.
		if (type.equals("get")) {
			tv_title.setText("找回密码");
		} else {
			et_name.setText(MyApplication.getInstance().getMobile());
			tv_title.setText("修改密码");
		}
	}

	public void commit(View view) {
		name = et_name.getText().toString();
		code = et_code.getText().toString();
		pwd = et_pwd.getText().toString();
		repwd = et_repwd.getText().toString();
		// Checks run in order and only the first failing one shows a toast: empty fields, phone
		// format, matching passwords, then RegularTool's password rule.
		if (CommonTool.formatString(name).equals("")) {
			showToastNotNull("手机号码");
		} else if (!RegularTool.isPhoneNumberValid(name)) {
			showShortToast("手机号码格式不正确");
		} else if (CommonTool.formatString(code).equals("")) {
			showToastNotNull("验证码");
		} else if (CommonTool.formatString(pwd).equals("")) {
			showToastNotNull("密码");
		} else if (CommonTool.formatString(repwd).equals("")) {
			showToastNotNull("确认密码");
		} else if (!pwd.equals(repwd)) {
			showShortToast("两次密码不一致！");
		} else if (!RegularTool.isPwdValid(pwd)) {
			showShortToast("密码应为6到20位的数字或字母");
		} else {
			hideKeyboard();
			// networkMethod decides which branch processSuccessResult takes once the request
			// succeeds.
			if (type.equals("get")) {
				networkMethod = "forgetPwd";
			} else {
				networkMethod = "updatePwd";
			}
			// postMap is cleared so that only this request's three fields remain in it.
			postMap.clear();
			postMap.put("phone", name);
			postMap.put("verificationCode", code);
			postMap.put("password", pwd);
		}
	}

	/**
	 * Setting empty text also fires the TextWatcher, which hides the clear icon.
	 */
	public void clearEmail(View view) {
		et_name.setText("");
		et_name.requestFocus();
	}

	public void getCode(View view) {
		name = et_name.getText().toString();
		if (CommonTool.formatString(name).equals("")) {
			showToastNotNull("手机号码");
		} else if (!RegularTool.isPhoneNumberValid(name)) {
			showShortToast("手机号码格式不正确");
		} else {
			networkMethod = "getCode";
			postMap.clear();
			postMap.put("phone", name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);

		JSONObject object = JSONTool.parseFromJson(res);
		JSONObject data = JSONTool.getJsonObj(object, "data");
		// For a password change, the app starts LoginActivity first, then logs out and calls
		// clearAllActivity.
		if (networkMethod.equals("updatePwd")) {
			showShortToast("密码修改成功！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			MyApplication.getInstance().logout();
			MyApplication.getInstance().clearAllActivity();
		} else if (networkMethod.equals("forgetPwd")) {
			showShortToast("重置密码成功！");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// This is a separate check, so only a code request starts the countdown and stores the
		// returned code from the "data" object.
		if (networkMethod.equals("getCode")) {
			time.start();
			getCode = JSONTool.getJsonString(data, "code");
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so that onTick and onFinish do not update the button after the
		// activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
}
