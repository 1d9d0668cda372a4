/*
 * Saves a bitmap as a full-quality PNG in a folder resolved by FileTool, then asks the media
 * scanner to index the new file.
 */
package com.garvalio.leaseclothes.photountils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garvalio.baseframe.tool.FileTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Untilly {

	/**
	 * 把图片以PNG存到 SD卡/leaseclothes/dirName/fileName，并通知图库
	 */
	public static void saveFile(Context context, Bitmap bitmap, String fileName, String dirName) throws IOException {
		File file = new File(FileTool.getFilePath("leaseclothes", dirName), fileName);
		// The stream is closed in finally even if compress throws; the scan broadcast runs only
		// after a write that did not throw.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
