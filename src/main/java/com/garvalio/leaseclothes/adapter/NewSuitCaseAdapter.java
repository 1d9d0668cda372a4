/*
 * Binds a list of Goods to suitcase rows and turns taps and swipes on a row into changes to that
 * Goods and calls to the hosting NewSuitCaseFragment. getView reuses rows through Holder and fills
 * the text, the image and the checkbox and notify icons from the Goods flags. It then attaches
 * handlers: a swipe snaps hs_letter open onto a delete area that asks the fragment to delete the
 * item, the checkbox selects on-sale items and keeps clothesTotal and accessoriesTotal in step,
 * and the notify icon flips the item's notify flag. The fragment's last-view slot lets only one
 * row stay swiped open, and count and notify changes are reported through TotalListener.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.ChoseClothesDetailActivity;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.fragment.NewSuitCaseFragment;

import java.util.List;

/**
 * Suitcase list with swipe-to-delete, a selection checkbox capped by clothesTotal and
 * accessoriesTotal, and a notify toggle.
 * Counts are reported through TotalListener.
 */
public class NewSuitCaseAdapter extends BaseAdapter {

	private Context context;
	private NewSuitCaseFragment frag;
	private List<Goods> list;
	private LayoutInflater inflater;
	/**
	 * Row last swiped open, as fetched from the fragment; it is refreshed on each snap-open, so
	 * the fragment holds the real shared value.
	 */
	private View view_select;
	// counts of the selected clothes (type "0") and accessories (type "1")
	public int clothesTotal, accessoriesTotal;
	/**
	 * Only widthPixels is used, to size each row's content to the screen.
	 */
	private DisplayMetrics dm;
	private PopupWindow popupWindow;
	private View popupWindow_view;

	public NewSuitCaseAdapter(NewSuitCaseFragment frag, Context context,
			DisplayMetrics dm, List<Goods> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.frag = frag;
		this.dm = dm;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Read without a null check in the checkbox and notify handlers, so it must be set before any
	 * row is tapped.
	 */
	private TotalListener totalListener;

	public void setTotalListener(TotalListener totalListener) {
		this.totalListener = totalListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the row keeps the layout parameters LL2 is given
			// below.
			convertView = inflater.inflate(R.layout.item_newsuitcase, null);
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_goods_desc = (TextView) convertView
					.findViewById(R.id.tv_goods_desc);
			holder.tv_goods_size = (TextView) convertView
					.findViewById(R.id.tv_goods_size);
			holder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.tv_back = (TextView) convertView.findViewById(R.id.tv_back);
			holder.hs_letter = (HorizontalScrollView) convertView
					.findViewById(R.id.hs_letter);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			holder.ll_goods_status = (LinearLayout) convertView
					.findViewById(R.id.ll_goods_status);
			holder.iv_goods_status = (ImageView) convertView
					.findViewById(R.id.iv_goods_status);
			holder.ll_goods_notify = (LinearLayout) convertView
					.findViewById(R.id.ll_goods_notify);
			holder.iv_goods_notify = (ImageView) convertView
					.findViewById(R.id.iv_goods_notify);
			holder.ll_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_goods);
			holder.LL1 = (LinearLayout) convertView.findViewById(R.id.LL1);
			holder.LL2 = (LinearLayout) convertView.findViewById(R.id.LL2);
			// LL2 is sized to the screen width once, at inflation, and recycled rows keep it;
			// scrolling hs_letter by the width of ll_delete then brings the delete area into view.
			LayoutParams params = holder.LL2.getLayoutParams();
			params.width = dm.widthPixels;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows alternate backgrounds by position: positions 0 and 2 are pale_blue, 1 and 3
		// pale_red.
		if (position % 2 == 0) {
			holder.LL1.setBackgroundResource(R.color.pale_blue);
		} else {
			holder.LL1.setBackgroundResource(R.color.pale_red);
		}
		holder.tv_goods_name.setText(list.get(position).getGoods_name());
		holder.tv_goods_desc.setText(list.get(position).getGoods_content());
		holder.tv_goods_size.setText(list.get(position).getSize());
		if (!list.get(position).getOriginal_img()
				.equals(holder.iv_goods.getTag())) {
			holder.iv_goods.setTag(list.get(position).getOriginal_img());
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getOriginal_img(), holder.iv_goods);
		holder.ll_delete.setVisibility(View.VISIBLE);
		// Swipe to reveal the delete button: snap open or closed, and close the previously opened row
		convertView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					Holder viewHolder = (Holder) v.getTag();
					int scrollX = viewHolder.hs_letter.getScrollX();
					int delete_width = viewHolder.ll_delete.getWidth();
					if (scrollX < delete_width / 2) {
						viewHolder.hs_letter.smoothScrollTo(0, 0);
					} else {
						// Any other row left open is closed first, and this row is then recorded
						// as the open one, so only one row shows its delete area at a time.
						view_select = frag.getLastView();
						if (view_select != null && view_select != v) {
							Holder holder = (Holder) view_select.getTag();
							holder.hs_letter.smoothScrollTo(0, 0);
						}
						viewHolder.hs_letter.smoothScrollTo(delete_width, 0);
						frag.setLastView(v);
					}
					return true;
				}
				return false;
			}
		});
		// A recycled row may still be scrolled open from its last item, so it is reset at once,
		// without animation, before it shows the new item.
		if (holder.hs_letter.getScrollX() != 0) {
			holder.hs_letter.scrollTo(0, 0);
		}
		// On-sale items show the selection checkbox; other items show tv_back and the notify
		// toggle instead, and their checkbox taps do nothing.
		if (list.get(position).isIs_on_sale()) {
			holder.iv_goods_status.setVisibility(View.VISIBLE);
			holder.tv_back.setVisibility(View.GONE);
			holder.iv_goods_notify.setVisibility(View.GONE);
		} else {
			holder.iv_goods_status.setVisibility(View.GONE);
			holder.tv_back.setVisibility(View.VISIBLE);
			holder.iv_goods_notify.setVisibility(View.VISIBLE);
		}
		if (list.get(position).isStatus()) {
			holder.iv_goods_status.setImageResource(R.drawable.checkbox_sel);
		} else {
			holder.iv_goods_status.setImageResource(R.drawable.checkbox_normal);
		}
		if (list.get(position).isNotify()) {
			holder.iv_goods_notify.setImageResource(R.drawable.notify_sel);
		} else {
			holder.iv_goods_notify.setImageResource(R.drawable.notify_normal);
		}
		holder.ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured when the row was bound is passed to the fragment.
				frag.deleteGoods(position);
			}
		});

		// Toggle selection; at most 3 clothes (type "0") and 1 accessory (type "1")
		holder.ll_goods_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on items that are not on sale are ignored, so such items are never counted.
				if (list.get(position).isIs_on_sale()) {
					if (list.get(position).isStatus()) {
						list.get(position).setStatus(false);
						holder.iv_goods_status
								.setImageResource(R.drawable.checkbox_normal);
						// Deselecting lowers the count for the item's type and never lets it go
						// below zero.
						if (list.get(position).getGoodsType().equals("0")
								&& clothesTotal > 0) {
							clothesTotal--;
						}
						if (list.get(position).getGoodsType().equals("1")
								&& accessoriesTotal > 0) {
							accessoriesTotal--;
						}
						// Both counts are reported after every change, even when only one of them
						// moved.
						totalListener.getClothesTotal(clothesTotal);
						totalListener.getAccessoriesTotal(accessoriesTotal);
					} else {
						// When both limits are reached, every unselected item is refused, whatever
						// its type. A refused item keeps status false and its count is unchanged.
						// An accepted "0" or "1" item raises clothesTotal or accessoriesTotal, so
						// clothesTotal never passes 3 and accessoriesTotal never passes 1; an item of
						// any other type is selected without changing a count.
						if (clothesTotal == 3 && accessoriesTotal == 1) {
							Toast.makeText(context, "衣服最大数量为3,首饰最大数量为1!",
									Toast.LENGTH_SHORT).show();
							list.get(position).setStatus(false);
						} else {
							if (clothesTotal == 3
									&& list.get(position).getGoodsType()
											.equals("0")) {
								list.get(position).setStatus(false);
								Toast.makeText(context, "衣服最大数量为3",
										Toast.LENGTH_SHORT).show();
							} else if (accessoriesTotal == 1
									&& list.get(position).getGoodsType()
											.equals("1")) {
								list.get(position).setStatus(false);
								Toast.makeText(context, "首饰最大数量为1",
										Toast.LENGTH_SHORT).show();
							} else {
								list.get(position).setStatus(true);
								holder.iv_goods_status
										.setImageResource(R.drawable.checkbox_sel);
							}
							if (clothesTotal != 3
									&& list.get(position).getGoodsType()
											.equals("0"))
								clothesTotal++;
							if (accessoriesTotal != 1
									&& list.get(position).getGoodsType()
											.equals("1"))
								accessoriesTotal++;
						}
						totalListener.getClothesTotal(clothesTotal);
						totalListener.getAccessoriesTotal(accessoriesTotal);
					}
				}
			}
		});
		holder.iv_goods_notify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the row is swiped open only closes it; the notify flag changes on a
				// tap made while the row is closed.
				if (holder.hs_letter.getScrollX() != 0) {
					holder.hs_letter.scrollTo(0, 0);
				} else {
					if (list.get(position).isNotify()) {
						list.get(position).setNotify(false);
						holder.iv_goods_notify
								.setImageResource(R.drawable.notify_normal);
					} else {
						list.get(position).setNotify(true);
						holder.iv_goods_notify
								.setImageResource(R.drawable.notify_sel);
					}
					// Only the position is passed, so the listener must read the new notify value
					// from the Goods itself.
					totalListener.setGoodsNotify(position);
				}
			}
		});

		holder.LL1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ChoseClothesDetailActivity.class);
				// The detail screen is opened with the goods id under the key "id".
				intent.putExtra("id", list.get(position).getGoods_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Callbacks through which the adapter reports the current clothes and accessories counts after
	 * each selection tap on an on-sale item, and the position of an item whose notify flag was
	 * just toggled.
	 */
	public interface TotalListener {
		public void getClothesTotal(int clothesTotal);

		public void getAccessoriesTotal(int accessoriesTotal);

		public void setGoodsNotify(int position);
	}

	private void getPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			}, 3000);
		}
	}
	
	protected void initPopuptWindow() {
		popupWindow_view = inflater.inflate(R.layout.pop_notify, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Views of one row, cached as the row's tag; the swipe handler also reads other rows' holders
	 * from their tags.
	 */
	class Holder {
		private TextView tv_goods_name, tv_goods_desc, tv_goods_size, tv_back;
		private ImageView iv_goods, iv_goods_status, iv_goods_notify;
		private HorizontalScrollView hs_letter;
		private LinearLayout ll_goods, ll_delete, ll_goods_status,
				ll_goods_notify, LL1, LL2;
	}
}
