/*
 * Downscales an image file by decoding it twice, first for size only and then at a power-of-two
 * sample rate, and saves the result through FileTool.
 */
package com.garvalio.leaseclothes.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvalio.baseframe.tool.FileTool;

/**
 * 图片压缩
 */
public class PictureUtil {

	/**
	 * 把 filePath 的图片按 reqWidth×reqHeight 缩小后保存到 savePath
	 */
	public static void getSmallBitmap(String filePath, String savePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles while both halved sides still meet the request: for 4000x3000 toward 1000x800 it
		// stops at 2, since 4 would give a height of 750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap != null) {
			FileTool.saveBitmap(bitmap, savePath);
		}
	}
}
