/*
 * Provides file helpers through one shared instance: recursive directory deletion, random
 * lowercase alphanumeric names and extension extraction.
 */
package com.garvalio.leaseclothes.untils;

import java.io.File;
import java.util.Random;

/**
 * 文件工具
 */
public class FileUtils {

	private static FileUtils instance;
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	private FileUtils() {
	}

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public void deleteFileDir(String path) {
		deleteFile(new File(path));
	}

	private void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are removed first because a directory can only be deleted once it is
				// empty; listFiles returns null for plain files, which ends the recursion.
				deleteFile(f);
			}
		}
		file.delete();
	}

	/**
	 * 随机字符串，用作文件名
	 */
	public String genRandomStr(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 文件后缀名（不含点）
	 */
	public String getPreFix(String fileName) {
		// A name with no dot is returned whole, since lastIndexOf returns -1; "photo.tar.gz" gives
		// "gz".
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}
}
