package com.garvalio.leaseclothes.photountils;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/**
		 * 单击图片
		 *
		 * @param view 被点的PhotoView
		 * @param x    点击处在图片宽度上的比例（0~1）
		 * @param y    点击处在图片高度上的比例（0~1）
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
