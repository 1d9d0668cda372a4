/*
 * Shows a filter screen where a radio group on the left switches among five filter fragments in
 * the fl_condition container, then returns a result to the caller. initView inflates the layout
 * and finds the radio group, which initData needs before it builds the FragmentTabAdapter. The
 * right title button finishes with RESULT_OK and a title extra. When the accessory tab is checked,
 * it also adds a psid extra built from accessory items read from shared preferences.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;
import com.garvalio.leaseclothes.bean.RuleItem;
import com.garvalio.leaseclothes.fragment.ChooseAccFragment;
import com.garvalio.leaseclothes.fragment.ChooseBrandFragment;
import com.garvalio.leaseclothes.fragment.ChooseCategoryFragment;
import com.garvalio.leaseclothes.fragment.ChooseColorFragment;
import com.garvalio.leaseclothes.fragment.ChooseLableFragment;
import com.garvalio.leaseclothes.untils.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseConditionsActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rg_left;
    private FrameLayout frameLayout;
    private FragmentTabAdapter mFragmentAdapter;
    /**
     * Filter fragments in the order added in initData, with the accessory fragment last.
     */
    private ArrayList<Fragment> mFragments;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_choose_conditions);
        initTitle();
        rg_left = (RadioGroup) findViewById(R.id.rg_left);
        frameLayout = (FrameLayout) findViewById(R.id.fl_condition);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setText("选衣");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("全部");
        mFragments = new ArrayList<Fragment>();
        // 选衣视图
        ChooseCategoryFragment categoryFragment = new ChooseCategoryFragment();
        // 品牌
        ChooseBrandFragment brandFragment = new ChooseBrandFragment();
        // 标签
        ChooseLableFragment lableFragment = new ChooseLableFragment();
        // 颜色
        ChooseColorFragment colorFragment = new ChooseColorFragment();
        // 配饰
        ChooseAccFragment accFragment = new ChooseAccFragment();
        mFragments.add(categoryFragment);
        mFragments.add(brandFragment);
        mFragments.add(lableFragment);
        mFragments.add(colorFragment);
        mFragments.add(accFragment);
        // Built only after all five fragments are in the list, and it takes rg_left, so it depends
        // on initView having already found the radio group.
        mFragmentAdapter = new FragmentTabAdapter(this, mFragments, R.id.fl_condition, rg_left);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_left:
                // Leaves without calling setResult here, so this path sends no result extras back.
                onBackPressed();
                break;
            case R.id.ll_right:
                // 点击确认按钮的操作

                Intent data = new Intent();
                // Only the rb5 tab adds a psid extra; every other tab returns just a title.
                if (rg_left.getCheckedRadioButtonId() == R.id.rb5) {
                    // 取出配饰数据
                    List<RuleItem> accData = parseAccData();
                    StringBuilder psidBuilder = new StringBuilder();
                    // Each id is followed by an underscore, so ids 3 and 7 give "3_7_".
                    for (int i = 0; i < accData.size(); i++) {
                        RuleItem ruleItem = accData.get(i);
                        psidBuilder.append(ruleItem.getId());
                        psidBuilder.append("_");
                    }
                    // 排除尾巴上的_
                    String psidStr = psidBuilder.toString().trim();
                    // Drops the one trailing underscore, turning "3_7_" into "3_7". With no
                    // accessory items the string is empty and stays empty.
                    if (psidStr.endsWith("_")) {
                        psidStr = psidStr.substring(0, psidStr.length() - 1);
                    }
                    data.putExtra("psid", psidStr);
                    data.putExtra("title", "配饰");
                } else {
                    data.putExtra("title", "选衣");
                }
                // The confirm button always reports RESULT_OK, whichever tab is checked.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 取出配饰数据
     */
    private List<RuleItem> parseAccData() {
        List<RuleItem> data = new ArrayList<RuleItem>();
        // Reads the accessory JSON cached under the AccData key, with an empty string as the
        // default when nothing was saved.
        String getAccData = SharePreferenceHelper.getString(ChooseConditionsActivity.this, "AccData", "");
        JSONObject jsonObject = JSONTool.parseFromJson(getAccData);
        JSONArray jsonArray = JSONTool.getJsonArry(jsonObject, "data");
        // An empty array leaves the returned list empty.
        if (jsonArray.length() > 0) {
            data.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object makes getJSONObject throw. Its stack trace
                // is printed and it is skipped, so the list can be shorter than the array.
                try {
                    String jsonId = JSONTool.getJsonString(jsonArray.getJSONObject(i), "id");
                    String jsonString = JSONTool.getJsonString(jsonArray.getJSONObject(i), "name");
                    RuleItem item = new RuleItem(jsonId, jsonString);
                    data.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return data;
    }
}
