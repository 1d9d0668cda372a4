/*
 * Shows the user's show list by hosting a SunListFragment in the container layout, with a back
 * button in the title bar. The intent extras are handed to the fragment unchanged.
 */
package com.garvalio.leaseclothes.activity;

import android.view.View;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.fragment.SunListFragment;

/**
 * 我的秀
 */
public class MyShowActivity extends BaseActivity implements View.OnClickListener {

    private SunListFragment sunFrag;
    /**
     * Points at the live activity from initData until onDestroy, and is null otherwise.
     */
    public static MyShowActivity activityInstance;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_myshow);
        initTitle();
        tv_title.setText("我的秀");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        activityInstance = this;
        sunFrag = new SunListFragment();
        // The fragment receives this activity's intent extras as its arguments, so whatever the
        // caller passed reaches the list.
        sunFrag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, sunFrag).commit();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
