/*
 * Hosts the community screen's two tabs, a show feed and a vote feed, and keeps the host
 * activity's camera icon in step with them. initData hands both fragments, the fl_community
 * container and the tab RadioGroup to FragmentTabAdapter. Clicks on the two tab buttons only
 * switch tv1, tv2 and the camera icon. The camera icon is shown for the show tab and hidden for
 * the vote tab. onResume shows it again when tab 0 is current and the activity's tab_radio3 button
 * is checked.
 */
package com.garvalio.leaseclothes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;

import java.util.ArrayList;

public class CommunityFragment extends BaseFragment implements View.OnClickListener{

	private View view;
	private RadioGroup group;
	private RadioButton showButton,voteButton;
	private TextView tv1,tv2;
	private RadioButton communityButton;
	private ImageView iv_camera;
	private FragmentTabAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_community, container, false);
		return view;
	}
	
	@Override
	protected void initView() {
		super.initView();
		group = (RadioGroup) view.findViewById(R.id.tab_msg_center);
		showButton=(RadioButton) view.findViewById(R.id.tab_radio1);
		voteButton=(RadioButton) view.findViewById(R.id.tab_radio2);
		tv1 = (TextView) view.findViewById(R.id.textView1);
		tv2 = (TextView) view.findViewById(R.id.textView2);
		// iv_camera and communityButton are looked up in the activity's view, not this fragment's,
		// so the host layout must contain both ids.
		iv_camera = (ImageView) getActivity().findViewById(R.id.iv_camera);
		communityButton = (RadioButton) getActivity().findViewById(R.id.tab_radio3);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The icon is shown on creation because the show tab is the one this screen opens with.
		iv_camera.setVisibility(View.VISIBLE);
		mFragments = new ArrayList<Fragment>();
		Fragment fragment1 = new ShowFragment();
		Fragment fragment2 = new VoteFragment();
		// Order matters: index 0 is the show fragment, which onResume checks through
		// getCurrentTab.
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragmentAdapter = new FragmentTabAdapter(getActivity(), mFragments,
				R.id.fl_community, group);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		showButton.setOnClickListener(this);
		voteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two tab buttons are handled; any other id falls through the switch with no
		// effect.
		switch (v.getId()) {
		case R.id.tab_radio1:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.INVISIBLE);
			iv_camera.setVisibility(View.VISIBLE);
			break;
		case R.id.tab_radio2:
			tv1.setVisibility(View.INVISIBLE);
			tv2.setVisibility(View.VISIBLE);
			iv_camera.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resuming on the vote tab, or while tab_radio3 is not checked, leaves the icon as it was.
		if (mFragmentAdapter.getCurrentTab() ==0 &&
				communityButton.isChecked()) {
			iv_camera.setVisibility(View.VISIBLE);
		}
	}
}
