/*
 * Shows a message center with two tabs, comments and system messages, each backed by a fragment
 * shown in the fl_msg_center frame. initView binds the views, initData builds the fragments and
 * the tab adapter and may preselect the second tab from the launching intent, and initEvent routes
 * clicks to onClick. Going back, by key or the title's left area, reopens MainActivity.
 */
package com.garvalio.leaseclothes.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.FragmentTabAdapter;
import com.garvalio.leaseclothes.fragment.CommentsListFragment;
import com.garvalio.leaseclothes.fragment.SystemMessageFragment;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
	private FragmentTabAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments;
	private FrameLayout frameLayout;
	private RadioButton commentButton;
	private RadioButton msgButton;
	private RadioGroup group;
	/**
	 * Indicator labels under the two tabs; each tab click in onClick leaves exactly one of them
	 * visible.
	 */
	private TextView tv1, tv2;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_msg_center);
		initTitle();
		frameLayout = (FrameLayout) findViewById(R.id.fl_msg_center);
		group = (RadioGroup) findViewById(R.id.tab_msg_center);
		commentButton = (RadioButton) findViewById(R.id.tab_radio1);
		msgButton = (RadioButton) findViewById(R.id.tab_radio2);
		tv1 = (TextView)findViewById(R.id.textView1);
		tv2 = (TextView)findViewById(R.id.textView2);

	}


	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("消息中心");
		iv_left.setVisibility(View.VISIBLE);
		mFragments = new ArrayList<Fragment>();
		CommentsListFragment commentsListFragment = new CommentsListFragment();
		SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
		mFragments.add(commentsListFragment);
		mFragments.add(systemMessageFragment);
		// The list is in tab order, comments first and system messages second, and the adapter
		// gets it along with the container id and the radio group.
		mFragmentAdapter = new FragmentTabAdapter(this, mFragments, R.id.fl_msg_center, group);
		// A caller opens the system-message tab by passing SystemMessageFragment's simple class
		// name as the Next extra; a missing extra is harmless because equals is called on the
		// class name.
		String next = getIntent().getStringExtra("Next");
		if(SystemMessageFragment.class.getSimpleName().equals(next)){
			msgButton.setChecked(true);
			// setChecked does not fire click listeners, so onClick is called by hand to move the
			// indicator under the second tab.
			onClick(msgButton);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_radio1:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.INVISIBLE);
			break;
		case R.id.tab_radio2:
			tv1.setVisibility(View.INVISIBLE);
			tv2.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}
}
