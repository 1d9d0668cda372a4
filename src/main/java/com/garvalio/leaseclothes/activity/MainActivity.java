/*
 * Hosts five tab fragments that FragmentTabAdapter switches through the bottom radio group, plus a
 * camera button that opens ShowActivity. The camera's visibility is saved when tab_radio3 is
 * unchecked and restored when it is checked again. Fragments can register a MyOnTouchListener to
 * see every touch event before normal dispatch.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;
import com.garvalio.leaseclothes.fragment.CommunityFragment;
import com.garvalio.leaseclothes.fragment.HomeFragment;
import com.garvalio.leaseclothes.fragment.MineFragment;
import com.garvalio.leaseclothes.fragment.SuitCaseFragment;

import java.util.ArrayList;

/**
 * 主页：首页、选衣、社区、衣箱、我的 五个tab
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_tab;
    private RadioGroup tab_group;
    private ImageView iv_camera;
    private RadioButton tab_radio3;
    /**
     * Visibility to restore when tab_radio3 is checked again. It starts as GONE, so the first
     * check keeps the camera hidden.
     */
    private int cameraVisibility = View.GONE;
    private ArrayList<Fragment> fragments;
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_main);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        tab_group = (RadioGroup) findViewById(R.id.tab_group);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        tab_radio3 = (RadioButton) findViewById(R.id.tab_radio3);
    }

    @Override
    protected void initData() {
        super.initData();
        // The order must match the radio group's children: checking child i shows
        // fragments.get(i).
        fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragment());
        fragments.add(new ChoseClothesFragment());
        fragments.add(new CommunityFragment());
        fragments.add(new SuitCaseFragment());
        fragments.add(new MineFragment());
        // No reference is kept, because the adapter registers itself as the group's listener and
        // shows the first fragment at once.
        new FragmentTabAdapter(this, fragments, R.id.fl_layout, tab_group);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_camera.setOnClickListener(this);
        tab_radio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 相机只在社区tab显示：离开时记下状态并隐藏，回来时恢复
                if (isChecked) {
                    iv_camera.setVisibility(cameraVisibility);
                } else {
                    // Saving at uncheck captures whatever visibility the camera had while the tab
                    // was shown, so it returns unchanged.
                    cameraVisibility = iv_camera.getVisibility();
                    iv_camera.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // 我要秀
                startActivity(new Intent(this, ShowActivity.class));
                break;
        }
    }

    /**
     * 底部导航栏高度
     */
    public int getTabHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so this returns the bar's natural height even
        // before layout has run.
        ll_tab.measure(0, 0);
        return ll_tab.getMeasuredHeight();
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each registered listener sees the event first. Their return values are ignored, and
        // normal dispatch always follows.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Implemented by code that needs raw touch events for the whole activity.
     */
    public interface MyOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }
}
