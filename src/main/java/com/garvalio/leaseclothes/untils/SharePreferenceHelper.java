/*
 * Reads and writes app settings in SharedPreferences, using the file "leaseclothes" when the
 * overloads without configName are called. String values are encrypted with EncryptUtil before
 * saving and decrypted after reading, with a key derived from SESSIONID_KEY by md5Digest; booleans
 * and ints are stored unchanged. A string written through saveString is ciphertext on disk, so it
 * must be read back through getString here to get the plain value.
 */
package com.garvalio.leaseclothes.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference 保存参数提示类
 * 
 * 
 */
public class SharePreferenceHelper {
	/**
	 * Changing this constant changes the derived key, so strings saved under the old value would
	 * no longer decode.
	 */
	private final static String SESSIONID_KEY = "123Config";

	public static String encryptionStr(String str) {
		// If key derivation or encryption throws, the trace is printed and this empty result is
		// what saveString stores in place of the value.
		String result = "";
		try {
			String key = EncryptUtil.getInstance().md5Digest(SESSIONID_KEY);
			result = EncryptUtil.getInstance().desedeEncoder(str, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String decipheringStr(String str) {
		// On a decoding failure the caller gets this empty result instead of an exception.
		String result = "";
		try {
			String key = EncryptUtil.getInstance().md5Digest(SESSIONID_KEY);
			result = EncryptUtil.getInstance().desedeDecoder(str, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void saveString(Context c, String key, String val) {
		saveString(c, "leaseclothes", key, val);
	}

	public static void saveString(Context c, String configName, String key,
			String val) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, encryptionStr(val));
		// commit writes synchronously and blocks the calling thread until the file is written.
		editor.commit();
	}

	public static String getString(Context c, String configName, String key,
			String defVal) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		// A missing key returns defVal, which is then passed through decipheringStr just like a
		// stored value.
		return decipheringStr(sp.getString(key, defVal));
	}

	public static String getString(Context c, String key, String defVal) {
		return getString(c, "leaseclothes", key, defVal);
	}

	public static void saveBoolean(Context c, String configName, String key,
			boolean val) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	public static void saveBoolean(Context c, String key, boolean val) {
		saveBoolean(c, "leaseclothes", key, val);
	}

	public static boolean getBoolean(Context c, String configName,
			String key, boolean defVal) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defVal);
	}

	public static boolean getBoolean(Context c, String key, boolean defVal) {
		return getBoolean(c, "leaseclothes", key, defVal);
	}

	public static void saveInt(Context c, String key, int val){
		saveInt(c, "leaseclothes", key, val);
	}
	
	public static void saveInt(Context c, String configName,
			String key, int val) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, val);
		editor.commit();

	}
	/**
	 * 获取 int 型 
	 * @param c
	 * @param key
	 * @param defVal 默认值
	 * @return
	 */
	public static int getInt(Context c, String key, int defVal) {
		return getInt(c, "leaseclothes", key, defVal);
	}

	/**
	 * 获取 int 型
	 * @param c
	 * @param configName
	 * @param key
	 * @param defVal 默认值
	 * @return
	 */
	public static int getInt(Context c, String configName, String key,
			int defVal) {
		SharedPreferences sp = c.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defVal);
	}
}
