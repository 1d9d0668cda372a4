/*
 * Pairs an image file path with its decoded Bitmap. Selection code matches items by path.
 */
package com.garvalio.leaseclothes.bean.photo;

import android.graphics.Bitmap;

/**
 * 选中的图片
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public ImageItem() {
		super();
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
