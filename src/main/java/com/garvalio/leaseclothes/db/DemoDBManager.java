/*
 * Eagerly created singleton. getInstance always returns the one instance created when the class
 * loads.
 */
package com.garvalio.leaseclothes.db;

/**
 * 环信本地数据库管理；聊天记录由聊天 SDK 自己保存，这里没有打开的库
 */
public class DemoDBManager {

	private static DemoDBManager instance = new DemoDBManager();

	private DemoDBManager() {
	}

	public static synchronized DemoDBManager getInstance() {
		return instance;
	}

	/**
	 * 切换账号前关闭数据库
	 */
	public void closeDB() {
	}
}
