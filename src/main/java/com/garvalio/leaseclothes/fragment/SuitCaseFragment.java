/*
 * Hosts two child fragments, NewSuitCaseFragment and UsedSuitCaseFragment. FragmentTabAdapter
 * switches between them in the fl_suitcase container, driven by the tab radio group. The title bar
 * shows, with its left button and title, only when the "from" argument equals this class's simple
 * name. With any other "from" value the title bar is hidden. Clicking a tab makes the text view
 * under it visible and hides the other one.
 */
package com.garvalio.leaseclothes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;

import java.util.ArrayList;

public class SuitCaseFragment extends BaseFragment implements View.OnClickListener {

    private RadioGroup group;
    private RadioButton newButton;
    private RadioButton usedButton;
    private TextView tv1;
    private TextView tv2;
    private ArrayList<Fragment> mFragments;
    private FragmentTabAdapter mFragmentAdapter;
    private LinearLayout layout_title;


    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_suitcase, null);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();
        layout_title= (LinearLayout) view.findViewById(R.id.layout_title);
        group = (RadioGroup) view.findViewById(R.id.tab_msg_center);
        newButton = (RadioButton) view.findViewById(R.id.tab_radio1);
        usedButton = (RadioButton) view.findViewById(R.id.tab_radio2);
        tv1 = (TextView) view.findViewById(R.id.textView1);
        tv2 = (TextView) view.findViewById(R.id.textView2);

    }

    @Override
    protected void initData() {
        super.initData();
        // With no arguments the title bar keeps the visibility set in the layout.
        if (getArguments() != null) {
            String from = getArguments().getString("from");
            if (SuitCaseFragment.class.getSimpleName().equals(from)) {
                layout_title.setVisibility(View.VISIBLE);
                iv_left.setVisibility(View.VISIBLE);
                tv_title.setText("衣箱");
            }else{
                layout_title.setVisibility(View.GONE);
            }
        }
        mFragments = new ArrayList<>();
        NewSuitCaseFragment newfrag = new NewSuitCaseFragment();
        UsedSuitCaseFragment usedfrag = new UsedSuitCaseFragment();
        mFragments.add(newfrag);
        mFragments.add(usedfrag);
        // The two fragments go in tab order, first then second, and the adapter gets the radio
        // group and the container id it switches inside.
        mFragmentAdapter = new FragmentTabAdapter(getActivity(), mFragments, R.id.fl_suitcase, group);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        newButton.setOnClickListener(this);
        usedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the text view under the chosen tab stays visible, while the other is made
            // INVISIBLE and keeps its space.
            case R.id.tab_radio1:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                break;
            case R.id.tab_radio2:
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_left:
                // The left button finishes the whole host activity.
                getActivity().finish();
                break;
        }
    }
}
