/*
 * Registers a user with a phone number and an SMS code. getCode checks the number and requests a
 * code; on success a 60-second countdown keeps the code button disabled. register checks the
 * number, the code, the agreement box and the number format in that order, then posts them. On
 * success it opens the login screen and closes this one. Both requests carry the device id read in
 * initData. networkMethod set before each post tells processSuccessResult which reply it is
 * handling. onDestroy cancels the countdown.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.tool.RegularTool;
import com.garvalio.leaseclothes.R;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,
            et_code,
            et_pwd,
            et_repwd;
    private TextView tv_protocol;
    private ImageView iv_clear_email;
    private CheckBox cb_register;
    private Button bt_code;
    private String phone,code,pwd,repwd,deviceid;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_register);

        et_phone=(EditText) findViewById(R.id.et_phone);
        et_code=(EditText) findViewById(R.id.et_code);
        et_pwd=(EditText) findViewById(R.id.et_pwd);
        et_repwd=(EditText) findViewById(R.id.et_repwd);
        tv_protocol=(TextView) findViewById(R.id.tv_protocol);
        iv_clear_email=(ImageView) findViewById(R.id.iv_clear_email);
        cb_register=(CheckBox) findViewById(R.id.cb_register);
        bt_code=(Button) findViewById(R.id.bt_code);

        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        initTitle();
    }

    @Override
    protected void initData() {
        super.initData();
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Read once here and sent with both the code request and the registration; reading it
        // requires the phone-state permission on Android.
        deviceid = TelephonyMgr.getDeviceId();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the phone field has text; clearEmail empties
                // the field when it is tapped.
                if(s.length() == 0){
                    iv_clear_email.setVisibility(View.GONE);
                }else{
                    iv_clear_email.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ll_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("注册");
    }


    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void register(View view){
        phone = et_phone.getText().toString();
        code = et_code.getText().toString();
        pwd = et_pwd.getText().toString();
        repwd = et_repwd.getText().toString();

        // Checks run in order and only the first failure is reported, so an empty phone number is
        // reported even if the agreement box is also unchecked.
        if(CommonTool.formatString(phone).equals("")){
            showToastNotNull("手机号码");
        }else if(CommonTool.formatString(code).equals("")){
            showToastNotNull("验证码");
        }
        else if(!cb_register.isChecked()){
            showShortToast("请先阅读用户协议！");
        }
        else if(!RegularTool.isPhoneNumberValid(phone)){
            showShortToast("手机号码格式不正确");
        }else {
            hideKeyboard();
            networkMethod = "register";
            map.clear();
            map.put("tel", phone);
            map.put("code", code);
            map.put("unique_id",deviceid);
            postServer("http://admin.rental.example/index.php/Api/Public/reg",map,false,null);
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        // Parsed before the branch, but only the code reply reads it.
        JSONObject data = JSONTool.getJsonObj(JSONTool.parseFromJson(res), "data");
        if (networkMethod.equals("register")) {
            showShortToast("注册成功！");
            Intent intent = new Intent(RegisterActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // networkMethod holds one value at a time, so at most one of these two branches runs per
        // reply.
        if(networkMethod.equals("getCode")){
            // The countdown starts only after the server accepts the code request, so a failed
            // request leaves the button usable.
            time.start();
            getCode = JSONTool.getJsonString(data,"code");
        }
    }

    public void clearEmail(View view){
        et_phone.setText("");
        et_phone.requestFocus();
    }


    private String getCode;
    /**
     * Counts down 60 seconds in 1-second ticks, showing whole seconds left, e.g. 45000 ms shows
     * "45秒". The button stays unclickable until onFinish offers "重新获取".
     */
    private CountDownTimer time = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished)
        {
            bt_code.setClickable(false);
            bt_code.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            bt_code.setText("重新获取");
            bt_code.setClickable(true);
        }
    };


    /**
     * 获取验证码
     * @param view
     */
    public void getCode(View view){
        phone = et_phone.getText().toString();
        if (CommonTool.formatString(phone).equals("")) {
            showToastNotNull("手机号码");
            return;
        } else if (!RegularTool.isPhoneNumberValid(phone)) {
            showShortToast("手机号码格式不正确");
            return;
        }else{
            networkMethod = "getCode";
            map.clear();
            map.put("tel", phone);
            map.put("type", "0");
            map.put("unique_id",deviceid);
            postServer("http://admin.rental.example/index.php/Api/Public/sendCode", map,false,null);
        }
    }

    /**
     * 用户协议
     * @param view
     */
    public void protocol(View view){
        // Opens the web view screen with the title "用户协议".
        Intent intent=new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_left:
                finish();
                break;

            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Cancelled so no tick or finish callback updates the button after the screen is
        // destroyed.
        time.cancel();
        super.onDestroy();
    }
}
