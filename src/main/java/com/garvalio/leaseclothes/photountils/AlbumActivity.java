/*
 * Lists device images from MediaStore, newest first, in a grid with check marks. The user toggles
 * selections in Bimp.tempSelectBitmap, seeded from Bimp.selectBitmap and capped at PublicWay.num.
 * The done button copies the temporary list into selectBitmap and finishes, while cancel finishes
 * without copying. The activity joins PublicWay.activityList in onCreate and leaves it in
 * onDestroy.
 */
package com.garvalio.leaseclothes.photountils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，勾选后点完成放入Bimp.selectBitmap（最多PublicWay.num张）
 */
public class AlbumActivity extends Activity {
	private List<String> paths = new ArrayList<String>();
	private Button ok_button;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		PublicWay.activityList.add(this);
		// 在已选图片的基础上勾选，点完成才生效
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap.addAll(Bimp.selectBitmap);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The empty-state text is shown only when no images were found.
		findViewById(R.id.myText).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		ok_button = (Button) findViewById(R.id.ok_button);
		showCount();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.plugin_camera_select_imageview, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + paths.get(position),
						(ImageView) convertView.findViewById(R.id.image_view));
				// The check mark is set on every bind because grid cells are recycled.
				convertView.findViewById(R.id.choosedbt).setVisibility(indexOf(paths.get(position)) >= 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		GridView myGrid = (GridView) findViewById(R.id.myGrid);
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Removal is checked before the limit, so a selected image can still be unselected
				// when the cap is reached. For example, with a cap of 9 and 9 selected, tapping a
				// new image only shows the toast.
				int index = indexOf(path);
				if (index >= 0) {
					Bimp.tempSelectBitmap.remove(index);
				} else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
					Toast.makeText(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					// The bitmap is decoded once at selection, so later screens can show it
					// without decoding again.
					item.setBitmap(decode(path));
					Bimp.tempSelectBitmap.add(item);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear then addAll replaces the whole selection, so images unchecked here also
				// leave selectBitmap.
				Bimp.selectBitmap.clear();
				Bimp.selectBitmap.addAll(Bimp.tempSelectBitmap);
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves selectBitmap untouched. The temporary list is reseeded the next time
				// onCreate runs.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PublicWay.activityList.remove(this);
	}

	private void showCount() {
		ok_button.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
	}

	/**
	 * Linear search by path. It returns the index in tempSelectBitmap, or -1 if the path is
	 * absent.
	 */
	private int indexOf(String path) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	/** 按2的倍数缩小，长宽都不超过800 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit within 800. For example, 3000x2000 tries 1
		// and then 2 (1500 > 800), and stops at 4, giving about 750x500.
		while (options.outWidth / options.inSampleSize > 800 || options.outHeight / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
