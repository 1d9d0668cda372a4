/*
 * Lets the user pick a return time through TimeDialogActivity and posts it together with the fid
 * taken from the launching intent. The submit button refuses to send until the picker has returned
 * a time. On a status-1 reply the activity broadcasts a refresh and closes itself.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;

/**
 * 预约还衣：选择还衣的日期和时间后提交
 */
public class BackClothesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_TIME = 1;
    private TextView tv_time;
    private Button btn_submit;
    private String fid;
    /**
     * Stays null until the picker returns, and submit checks it before posting.
     */
    private String time;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_backclothes);
        initTitle();
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setText("预约还衣");
        iv_left.setVisibility(View.VISIBLE);
        fid = getIntent().getStringExtra("fid");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_time:
                // 日期加时间的选择框
                Intent intent = new Intent(this, TimeDialogActivity.class);
                intent.putExtra("type", "time");
                startActivityForResult(intent, REQUEST_CODE_TIME);
                break;
            case R.id.btn_submit:
                if (TextUtils.isEmpty(time)) {
                    showShortToast("请选择还衣时间");
                    return;
                }
                // An empty type makes showProgressDialog fall through to its generic submitting
                // message.
                networkType = "";
                // The shared map still holds entries from any earlier post, including the token
                // fields that postServer adds, so it is cleared first.
                map.clear();
                map.put("fid", fid);
                map.put("time", time);
                // Passing true adds the stored access token when one exists. A null callback means
                // the default BaseCallBack handles the dialog, failures and the status check.
                postServer("http://admin.rental.example/index.php/Api/SuitCase/backClothes", map, true, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10010 from the picker is accepted; any other result leaves the time
        // unchanged.
        if (requestCode == REQUEST_CODE_TIME && resultCode == 10010) {
            // The two extras are joined with a single space, so date "D" and hour "H" give "D H".
            time = data.getStringExtra("date") + " " + data.getStringExtra("hour");
            tv_time.setText(time);
        }
    }

    @Override
    protected void processSuccessResult(String response) {
        showShortToast("预约成功");
        // 刷新衣箱列表
        sendBroadcast(new Intent("updateUsedSuitCase"));
        finish();
    }
}
