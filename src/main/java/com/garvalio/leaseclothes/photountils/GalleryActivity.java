/*
 * Shows one image from Bimp.selectBitmap, at the index given by the "ID" extra, and lets the user
 * delete it from that shared list. The activity joins PublicWay.activityList while alive.
 */
package com.garvalio.leaseclothes.photountils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvalio.leaseclothes.R;

/**
 * 查看一张已选的图片（extra "ID" 为它在Bimp.selectBitmap里的位置），可删除
 */
public class GalleryActivity extends Activity {
	private int position;
	private ImageView gallery01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		PublicWay.activityList.add(this);
		// Defaults to index 0 when the extra is absent.
		position = getIntent().getIntExtra("ID", 0);
		gallery01 = (ImageView) findViewById(R.id.gallery01);
		show();
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes straight from the shared selection, with no confirmation.
				Bimp.selectBitmap.remove(position);
				if (Bimp.selectBitmap.isEmpty()) {
					// Closing after the last image is removed avoids calling get on an empty list.
					finish();
				} else {
					// 删掉后显示下一张，删的是最后一张则显示前一张
					position = Math.min(position, Bimp.selectBitmap.size() - 1);
					show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PublicWay.activityList.remove(this);
	}

	private void show() {
		gallery01.setImageBitmap(Bimp.selectBitmap.get(position).getBitmap());
	}
}
