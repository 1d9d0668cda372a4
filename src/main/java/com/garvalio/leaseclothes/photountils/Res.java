/*
 * Holds the application context statically. init must run before context is read.
 */
package com.garvalio.leaseclothes.photountils;

import android.content.Context;

/**
 * 图片选择插件的资源入口：记下应用的Context
 */
public class Res {
	public static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
