/*
 * Handles phone-number login and registration on one screen, switching between the two modes with
 * isRegister, which also changes the icon and texts. getCode and login validate the phone number,
 * fill the shared request map and post to sendCode, reg or login, tagging each call through
 * networkMethod so processSuccessResult knows which response it has. A code response starts the
 * 60-second resend countdown and a registration response switches back to login mode. A login
 * response stores the user profile in MyApplication, broadcasts the login, finishes the screen and
 * logs into the Hyphenate chat service with the returned account.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.tool.RegularTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.db.DemoDBManager;
import com.garvalio.leaseclothes.hx.DemoHelper;

import org.json.JSONObject;

/**
 * 登录注册界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private boolean isRegister;// 是否注册
    /**
     * phone and code are read from the inputs on each request; deviceid comes from
     * TelephonyManager in initData and is sent as unique_id with every request.
     */
    private String phone, code, deviceid;
    private EditText et_phone;
    private EditText et_code;
    private ImageView iv_icon;
    private TextView txt1, txt2;
    private ImageView iv_clear;
    private Button bt_code;// 发送验证码
    private Button bt_login;// 登录/注册
    /**
     * True only when started with from equal to SettingActivity's simple name; then a successful
     * login also starts MainActivity in a new task.
     */
    private boolean isExit;// 退出登录

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        initTitle();
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        bt_code = (Button) findViewById(R.id.bt_code);
        bt_login = (Button) findViewById(R.id.bt_login);
        txt1 = (TextView) findViewById(R.id.tv_txt1);
        txt2 = (TextView) findViewById(R.id.tv_txt2);
    }


    @Override
    protected void initData() {
        super.initData();
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("");
        findViewById(R.id.v_line).setVisibility(View.GONE);
        txt2.setText(Html.fromHtml("<u>请注册</u>"));
        // Device id is read once and reused as unique_id for code, login and register requests.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        deviceid = tm.getDeviceId();
        // Callers may pass from; only the SettingActivity name marks the screen as opened after
        // logout.
        String from=getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)){
            if (from.equals(SettingActivity.class.getSimpleName())){
                isExit=true;
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        txt2.setOnClickListener(this);
        // Shows the clear icon only while the phone field holds text.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The underlined link flips between login and register mode.
            case R.id.tv_txt2:
                isRegister = !isRegister;
                updateView();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }

    /**
     * In register mode, back returns to login mode instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isRegister) {
            super.onBackPressed();
        } else {
            isRegister = false;
            updateView();
        }
    }

    /**
     * Syncs icon, button label and prompt texts with isRegister, so it must follow every change of
     * the flag.
     */
    private void updateView() {
        if (isRegister) {
            iv_icon.setImageResource(R.drawable.zhuce);
            bt_login.setText("注册");
            txt1.setText("已有无限租衣账号？");
            txt2.setText(Html.fromHtml("<u>请登录</u>"));
        } else {
            iv_icon.setImageResource(R.drawable.denglu);
            bt_login.setText("登录");
            txt1.setText("还没有无限租衣账号？");
            txt2.setText(Html.fromHtml("<u>请注册</u>"));
        }
    }

    // 登录，注册
    public void login(View view) {
        // Both values are trimmed here; checks run in the order empty phone, empty code, phone
        // format, so only the first failing check shows a toast.
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastNotNull("手机号码");
        } else if (TextUtils.isEmpty(code)) {
            showToastNotNull("验证码");
        } else if (!RegularTool.isPhoneNumberValid(phone)) {
            showShortToast("手机号码格式不正确");
        } else {
            String channelId= MyApplication.getInstance().getChannelId();
            hideKeyboard();
            // networkMethod tells processSuccessResult this was a login or register call; the map
            // is cleared so the type key from an earlier sendCode is not resent.
            networkMethod = "login";
            map.clear();
            map.put("tel", phone);
            map.put("unique_id", deviceid);
            map.put("code", code);
            map.put("andchanelid",channelId);
            // The same parameters go to reg or login depending on the mode.
            if (isRegister) {
                postServer("https://api.rental.example/index.php/Api/Public/reg", map, false, null);
            } else {
                postServer("https://api.rental.example/index.php/Api/Public/login", map, false, null);
            }
        }
    }

    // 获取验证码
    public void getCode(View view) {
        phone = et_phone.getText().toString();
        if (CommonTool.formatString(phone).equals("")) {
            showToastNotNull("手机号码");
        } else if (!RegularTool.isPhoneNumberValid(phone)) {
            showShortToast("手机号码格式不正确");
        } else {
            dialogFlag = 1;
            networkMethod = "getCode";
            map.clear();
            map.put("tel", phone);
            // type is "0" when requesting a registration code and "1" for a login code.
            map.put("type", isRegister ? "0" : "1");
            map.put("unique_id", deviceid);
            postServer("https://api.rental.example/index.php/Api/Public/sendCode", map, false, null);
        }
    }

    /**
     * Dispatches on networkMethod. In login mode the whole response goes to LoginOk, then
     * hxaccount and hxpwd from data are used for the Hyphenate login; finish() inside LoginOk only
     * schedules the activity's end, so the chat login below still runs.
     */
    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject data = JSONTool.parseFromJson(res);
        if (networkMethod.equals("login")) {
            // Registration does not sign in: the screen returns to login mode and shows the
            // server's info message.
            if (isRegister) {
                isRegister = false;
                updateView();
                String msg = JSONTool.getJsonString(data, "info");
                showShortToast(msg);
            } else {
                JSONObject object = JSONTool.getJsonObj(data, "data");
                LoginOk(res);

                String HXname = JSONTool.getJsonString(object, "hxaccount");
                String HXpwd = JSONTool.getJsonString(object, "hxpwd");
                // 登陆环信
                DemoDBManager.getInstance().closeDB();
                // The chat password is kept in MyApplication until the chat login succeeds, where
                // it is reset to an empty string.
                DemoHelper.getInstance().setCurrentUserName(HXname);
                MyApplication.getInstance().setHxPwd(HXpwd);
                EMClient.getInstance().login(HXname, HXpwd, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // Groups and conversations are loaded only after the chat login succeeds;
                        // a failed chat login is ignored and does not undo the app login.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // 更新当前用户的nickname
                        EMClient.getInstance().updateCurrentUserNick(HXname);
                        MyApplication.getInstance().setHxPwd("");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, final String message) {

                    }
                });
            }
        } else if (networkMethod.equals("getCode")) {
            // The 60-second resend countdown starts only after the server accepted the code
            // request.
            time.start();
        }
    }

    /**
     * Copies the profile fields from data into the MyApplication singleton, announces the login
     * with the broadcast_login_success action, and closes the screen. When opened from settings
     * after logout, MainActivity is started first with FLAG_ACTIVITY_NEW_TASK.
     */
    private void LoginOk(String res) {
        JSONObject data = JSONTool.parseFromJson(res);
        JSONObject object = JSONTool.getJsonObj(data, "data");
        String uid = JSONTool.getJsonString(object, "user_id");
        String userAccessToken = JSONTool.getJsonString(object, "userAccessToken");
        String birthday = JSONTool.getJsonString(object, "birthday");
        String mobile = JSONTool.getJsonString(object, "mobile");
        String head_pic = JSONTool.getJsonString(object, "head_pic");
        String nickname = JSONTool.getJsonString(object, "nickname");
        String size = JSONTool.getJsonString(object, "size");
        String weight = JSONTool.getJsonString(object, "weight");
        String height = JSONTool.getJsonString(object, "height");
        String industry = JSONTool.getJsonString(object, "industry");
        String address_id = JSONTool.getJsonString(object, "address_id");
        String type = JSONTool.getJsonString(object, "type");
        // 结束时间
        String endtime = JSONTool.getJsonString(object, "endtime");
        MyApplication.getInstance().setUserId(uid);
        MyApplication.getInstance().setUserAccessToken(userAccessToken);
        MyApplication.getInstance().setBirthday(birthday);
        MyApplication.getInstance().setMobile(mobile);
        MyApplication.getInstance().setHeadPic(head_pic);
        MyApplication.getInstance().setNickName(nickname);
        MyApplication.getInstance().setSize(size);
        MyApplication.getInstance().setWeight(weight);
        MyApplication.getInstance().setHeight(height);
        MyApplication.getInstance().setIndustry(industry);
        MyApplication.getInstance().setAddress_id(address_id);
        MyApplication.getInstance().setType(type);
        MyApplication.getInstance().setEndtime(endtime);
        sendBroadcast(new Intent("broadcast_login_success"));
        if (isExit){
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    // 清除手机号文字
    public void clearEmail(View view) {
        et_phone.setText("");
        et_phone.requestFocus();
    }

    /**
     * Counts 60 s in 1 s steps; each tick disables the button and shows whole seconds left, for
     * example 42500 ms gives "42秒". On finish the label becomes 重新获取 and the button is clickable
     * again.
     */
    private CountDownTimer time = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            bt_code.setClickable(false);
            bt_code.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            bt_code.setText("重新获取");
            bt_code.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick touches the button after the activity is destroyed.
        time.cancel();
        super.onDestroy();
    }
}
