/*
 * Settings screen: on load it requests the about-us and privacy texts from the server and keeps
 * them in fields, shows the app version, and routes every row tap through onClick. About and
 * privacy taps hand the stored text to WebViewActivity, feedback opens QuestionActivity, clear
 * empties the image loader's memory and disk caches, and update runs UpdateUtils. Exit asks for
 * confirmation before clearing stored data and returning to login.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.untils.UpdateUtils;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_aboutus, tv_secret, tv_feedback, tv_clear, tv_update, tv_version;
    private Button btn_exit;
    private Dialog dialog;
    /**
     * Stays empty until AboutUsCallBack fills it, so a tap before the response arrives opens the
     * page with an empty string.
     */
    private String aboutUsText="";
    /**
     * Filled by ProtectionCallBack; like aboutUsText it stays empty until that response arrives.
     */
    private String protectionText="";
    private AppUpdateInfo infos;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    private Notification notification;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_setting);
        initTitle();
        tv_title.setText("设置");
        iv_left.setVisibility(View.VISIBLE);

        tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
        tv_secret = (TextView) findViewById(R.id.tv_secret);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_version = (TextView) findViewById(R.id.tv_version);

        btn_exit = (Button) findViewById(R.id.btn_exit);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both requests start on screen load, so their texts are ready only after the callbacks
        // have run.
        aboutUs();
        protection();
        tv_version.setText(getVersion());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        tv_aboutus.setOnClickListener(this);
        tv_secret.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    //aboutUs
    public void aboutUs(){
        dialogFlag =3;
        postServer("http://api.example/index.php/Api/UserCenter/aboutUs", null, true, new AboutUsCallBack());
    }
    public class AboutUsCallBack extends BaseCallBack{
        @Override
        public void onResponse(String result) {
            // dealRequestResult runs first on every response, empty or not; a non-empty body has
            // its "data" string stored, otherwise processNoDataResult handles it.
            dealRequestResult();
            if (result != null && !"".equals(result)) {
                JSONObject obj = JSONTool.parseFromJson(result);
                aboutUsText=JSONTool.getJsonString(obj, "data");

            } else {
                processNoDataResult();
            }
        }
    }
    //protection
    public void protection(){
        dialogFlag =3;
        postServer("http://api.example/index.php/Api/UserCenter/protection", null, true, new ProtectionCallBack());
    }
    public class ProtectionCallBack extends BaseCallBack{
        @Override
        public void onResponse(String result) {
            // Same handling as AboutUsCallBack, but the stored text goes to protectionText.
            dealRequestResult();
            if (result != null && !"".equals(result)) {
                JSONObject obj = JSONTool.parseFromJson(result);
                protectionText=JSONTool.getJsonString(obj, "data");

            } else {
                processNoDataResult();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aboutus:
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("text", aboutUsText);
                startActivity(intent);
                break;
            case R.id.tv_secret:
                Intent intent1=new Intent(this,WebViewActivity.class);
                // Unlike the about-us case, no title extra is passed; the "gotoweb" value "secret"
                // is sent instead.
                intent1.putExtra("gotoweb", "secret");
                intent1.putExtra("text", protectionText);
                startActivity(intent1);
                break;
            case R.id.tv_feedback:
                Intent intent2=new Intent(this,QuestionActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_clear:
                // Clears both the in-memory and on-disk caches of the shared ImageLoader instance.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();
                showShortToast("清理完成");
                break;
            // 检查版本更新
            case R.id.tv_update:
               // A new UpdateUtils bound to this activity is built on each tap.
               UpdateUtils util = new UpdateUtils(SettingActivity.this);
               util.update();

                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }

    //退出登录
    public void showExitDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ease_alert_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.alert_message);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        title.setText(getResources().getString(R.string.exit_title));
        message.setText(getResources().getString(R.string.exit_message));
        dialog.setContentView(view);
        // Neither an outside touch nor the back key closes the dialog, so the user must pick OK or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Stored data is cleared before the login screen starts; LoginActivity receives
                // "from" set to "SettingActivity", then clearAllActivity runs and this activity
                // finishes.
                MyApplication.getInstance().clearAllSp();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("from", SettingActivity.class.getSimpleName());
                startActivity(intent);
                MyApplication.getInstance().clearAllActivity();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Prefixes the package's versionName with "v", e.g. "1.2.0" becomes "v1.2.0"; any lookup
     * failure yields an empty string, leaving the version label blank.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "v" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
