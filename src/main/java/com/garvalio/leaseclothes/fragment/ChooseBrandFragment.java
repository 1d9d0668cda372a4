/*
 * Hosts two brand-picking tabs, a hot-brand fragment and the all-brand fragment, inside the
 * fl_brand frame, and switches a pair of indicator labels as the tabs are tapped. initData hands
 * both fragments, the frame id and the radio group to FragmentTabAdapter. onClick shows the label
 * under the tapped radio button and hides the other.
 */
package com.garvalio.leaseclothes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;

import java.util.ArrayList;

public class ChooseBrandFragment extends BaseFragment implements
		View.OnClickListener {
	private FrameLayout frameLayout;
	private RadioGroup radioGroup;
	private RadioButton hotButton;
	private RadioButton allButton;
	private View view;
	private TextView tv1;
	private TextView tv2;
	private FragmentTabAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_brand, null);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		frameLayout = (FrameLayout) view.findViewById(R.id.fl_brand);
		radioGroup = (RadioGroup) view.findViewById(R.id.tab_brand);
		hotButton = (RadioButton) view.findViewById(R.id.tab_radio1);
		allButton = (RadioButton) view.findViewById(R.id.tab_radio2);
		tv1 = (TextView) view.findViewById(R.id.textView1);
		tv2 = (TextView) view.findViewById(R.id.textView2);

	}

	@Override
	protected void initData() {
		super.initData();
		// Fragments are added hot first, all second, mirroring the order of tab_radio1 and
		// tab_radio2.
		mFragments = new ArrayList<Fragment>();
		ChooseHotBrandFragment fragment1 = new ChooseHotBrandFragment();
		ChooseAllBrandFragment fragment2 = new ChooseAllBrandFragment();
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragmentAdapter = new FragmentTabAdapter(getActivity(), mFragments,
				R.id.fl_brand, radioGroup);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		hotButton.setOnClickListener(this);
		allButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// INVISIBLE rather than GONE keeps the hidden label's space, so the tab row does not shift
		// when switching.
		switch (v.getId()) {
		case R.id.tab_radio1:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.INVISIBLE);
			break;
		case R.id.tab_radio2:
			tv1.setVisibility(View.INVISIBLE);
			tv2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
