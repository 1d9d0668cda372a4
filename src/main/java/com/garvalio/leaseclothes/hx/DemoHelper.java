/*
 * Singleton that stores and reads the logged-in chat account name in shared preferences under the
 * key "hxname".
 */
package com.garvalio.leaseclothes.hx;

import android.content.Context;

import com.garvalio.leaseclothes.untils.SharePreferenceHelper;

/**
 * 环信帮助类：保存当前登录的环信账号
 */
public class DemoHelper {

	private static DemoHelper instance;
	private Context appContext;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * Must run before setCurrentUserName or getCurrentUsernName, which need appContext. The
	 * application context is kept so no Activity is held.
	 */
	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setCurrentUserName(String username) {
		SharePreferenceHelper.saveString(appContext, "hxname", username);
	}

	public String getCurrentUsernName() {
		// Returns "" when no name has been saved.
		return SharePreferenceHelper.getString(appContext, "hxname", "");
	}
}
