/*
 * Keeps its own record of which fragments have been added, so each is added to the container once
 * and afterwards only shown or hidden, keeping its state. The checked id is mapped to a fragment
 * index by the child order in the RadioGroup.
 */
package com.garvalio.leaseclothes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 用 RadioGroup 切换容器里的 Fragment：第 i 个按钮对应第 i 个 Fragment。
 * 创建时先显示第一个，之后按选中的按钮显示对应的 Fragment，隐藏其它的。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private FragmentActivity activity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private int currentTab;
    // 已加入容器的 Fragment；事务是异步执行的，isAdded() 在提交后还可能是 false
    private boolean[] added;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        // Only the first fragment counts as added at the start, because it is added right below.
        // The list needs at least one fragment.
        added = new boolean[fragments.size()];
        added[0] = true;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The index is the child position, so checking the third child shows fragments.get(2). An
        // id matching no child changes nothing.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    private void showTab(int idx) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == idx) {
                // A fragment is added only the first time it is shown. Later switches only show
                // and hide, so its views and state survive.
                if (!added[i]) {
                    ft.add(fragmentContentId, fragment);
                    added[i] = true;
                }
                ft.show(fragment);
            } else if (added[i]) {
                ft.hide(fragment);
            }
        }
        // All adds, shows and hides go into one transaction, so the switch is applied as one step.
        ft.commit();
        currentTab = idx;
    }

    /**
     * Index of the most recently shown tab. It stays 0 until a button is checked.
     */
    public int getCurrentTab() {
        return currentTab;
    }
}
