/*
 * Hosts a chat fragment for one conversation partner and signs in to the Hyphenate IM client when
 * a stored password is present. onCreate stores the instance in a static field, starts the login,
 * reads the partner id, head picture and nickname from the intent extras, and attaches
 * ChateFragment with the same extras, and onDestroy clears the static field. onNewIntent keeps a
 * single chat screen: a different partner id closes this one and starts a new one with the new
 * intent. Pressing back also opens MainActivity.
 */
package com.garvalio.leaseclothes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.fragment.ChateFragment;
import com.garvalio.leaseclothes.hx.DemoHelper;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends BaseActivity implements ChateFragment.onFinishClick {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen exists.
	 */
	public static ChatActivity activityInstance;
	private ChateFragment chatFragment;
	private int chatid;
	public String toChatUsername;

	private String toNickName = "";
	private boolean isShowInputMenu;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatactivity);
		activityInstance = this;
		loginIM();
		// 聊天对象id
		toChatUsername = getIntent().getExtras().getString("userId");
		toHeadUrl = getIntent().getExtras().getString("otherHeadPic");
		toNickName = getIntent().getExtras().getString("otherNickname");
		
		// Defaults to 0 when the extra is absent.
		imgSelectedIndex = getIntent().getExtras().getInt("img_selected", 0);
		chatFragment = new ChateFragment();
		// The fragment receives the same bundle, so it reads the same keys as this activity.
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

		chatFragment.setOnFinishClick(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	private String toHeadUrl = "";
	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// A null or different partner id closes this screen and restarts it with the new intent;
		// the same id keeps the current one.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}
	private int imgSelectedIndex = 0;


	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, MainActivity is started in a new task.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
	}

	@Override
	public void onFinishBtnClick() {
		onFinish();
	}

	public void onFinish(){
		finish();
	}
	
	//登陆IM
	private void loginIM(){
		final String hxPwd = MyApplication.getInstance().getHxPwd();
		// Login runs only when a password is stored; success clears it, so later chat screens skip
		// login until it is set again.
		if(!TextUtils.isEmpty(hxPwd)){
	        final String hxName = DemoHelper.getInstance().getCurrentUsernName();
	        
	     // 显示登陆进度
	      	showProgressDialog("");
	        EMClient.getInstance().login(hxName, hxPwd, new EMCallBack() {

				@Override
				public void onSuccess() {
					hideProgressDialog();
					// 登陆成功
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
			        
					EMClient.getInstance().updateCurrentUserNick(hxName);
					MyApplication.getInstance().setHxPwd("");
				}

				@Override
				public void onProgress(int progress, String status) {
					
				}

				@Override
				public void onError(final int code, final String message) {
					// The error callback switches to the UI thread to hide the progress dialog and
					// show the error message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							showShortToast("登录失败！" + message);
						}
					});
					
				}
			});
		}
	   
	}
}
