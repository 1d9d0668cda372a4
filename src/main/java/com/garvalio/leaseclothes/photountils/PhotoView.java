/*
 * ImageView that feeds every touch to a GestureDetector. It reports confirmed single taps to an
 * optional OnPhotoTapListener as fractions of the view's width and height.
 */
package com.garvalio.leaseclothes.photountils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 预览用的ImageView：单击（不是长按、不是拖动）时通知OnPhotoTapListener
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					// Dividing by the view size gives values from 0 to 1 across the view.
					mPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event. Returning true keeps the rest of each gesture coming,
		// which tap detection needs.
		mGestureDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}
}
