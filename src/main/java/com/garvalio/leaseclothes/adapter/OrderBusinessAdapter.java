/*
 * Binds each OrderBusiness, one suitcase of an order, to a row that shows its number, its status
 * text, its goods and, once shipped, its latest logistics state. The status code chooses which of
 * the logistics line and the appointment button are shown, and how the button looks. Goods are
 * shown in a nested NoScrollListView through a fresh OrderGoodsAdapter per bind. Taps start
 * BackClothesActivity or LogisticsActivity, each given the order id under "fid".
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.BackClothesActivity;
import com.garvalio.leaseclothes.activity.LogisticsActivity;
import com.garvalio.leaseclothes.bean.Goods;
import com.garvalio.leaseclothes.bean.OrderBusiness;

import java.util.List;

public class OrderBusinessAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBusiness> list;
	/**
	 * Overwritten on each getView call and used only there to build the nested adapter.
	 */
	private List<Goods> goodslist;
	private LayoutInflater inflater;

	public OrderBusinessAdapter(Context context, List<OrderBusiness> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_usedsuitcase, null);
			holder.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.lv_goods = (NoScrollListView) convertView
					.findViewById(R.id.lv_goods);
			holder.tv_appointmentstatus = (TextView) convertView
					.findViewById(R.id.tv_appointmentstatus);
			holder.tv_appointmenttime = (TextView) convertView
					.findViewById(R.id.tv_appointmenttime);
			holder.ll_logistics = (LinearLayout) convertView
					.findViewById(R.id.ll_logistics);
			holder.btn_appointment = (Button) convertView
					.findViewById(R.id.btn_appointment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Shown as "the Nth suitcase", using the order's number rather than the list position.
		holder.tv_position.setText("第" + list.get(position).getNumber()
				+ "个衣箱");
		// “3”已预约还衣，“4”已退货(已还衣)
		String status = list.get(position).getStatus();
		// "3" keeps the button visible but disabled, showing that a return is already booked; "4"
		// disables it and also hides it below.
		if (status.equals("3") || status.equals("4")) {
			holder.btn_appointment.setEnabled(false);
		} else {
			holder.btn_appointment.setEnabled(true);
		}
		// Statuses run "0" to "4": "0" hides both logistics and button, "1" shows logistics only,
		// "2" shows both with an active green "book return" button, "3" shows only the outlined
		// button, and "4" shows neither.
		if (status.equals("0")) {
			holder.tv_status.setText("待发货");
			holder.ll_logistics.setVisibility(View.GONE);
			holder.btn_appointment.setVisibility(View.GONE);
		} else if (status.equals("1")) {
			holder.tv_status.setText("已发货");
			holder.ll_logistics.setVisibility(View.VISIBLE);
			holder.btn_appointment.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			holder.tv_status.setText("使用中");
			holder.ll_logistics.setVisibility(View.VISIBLE);
			holder.btn_appointment.setVisibility(View.VISIBLE);
			holder.btn_appointment.setBackgroundResource(R.drawable.bg_round_green);
			holder.btn_appointment.setTextColor(Color.parseColor("#ffffff"));
			holder.btn_appointment.setText("预约还衣");
		} else if (status.equals("3")) {
			holder.tv_status.setText("待寄回");
			holder.ll_logistics.setVisibility(View.GONE);
			holder.btn_appointment.setVisibility(View.VISIBLE);
			holder.btn_appointment.setBackgroundResource(R.drawable.bg_stroke_black);
			holder.btn_appointment.setTextColor(Color.parseColor("#000000"));;
			holder.btn_appointment.setText("已预约还衣");
		} else if (status.equals("4")) {
			holder.tv_status.setText("已寄回");
			holder.ll_logistics.setVisibility(View.GONE);
			holder.btn_appointment.setVisibility(View.GONE);
		}

		goodslist = list.get(position).getGoodsList();
		final OrderBusiness business = list.get(position);
		// The business itself is handed to the nested adapter together with its goods list.
		OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, goodslist,business);
		holder.lv_goods.setAdapter(adapter);
		holder.btn_appointment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BackClothesActivity.class);
				// The return screen receives the order id, not the position.
				intent.putExtra("fid", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		holder.ll_logistics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LogisticsActivity.class);
				intent.putExtra("fid", list.get(position).getId());
				// The first goods' image is passed along, so a tappable logistics line needs a
				// non-empty goods list.
				intent.putExtra("imgurl", list.get(position).getGoodsList().get(0).getOriginal_img());
				context.startActivity(intent);
			}
		});
		// Both lines are cleared first, because the row may be recycled; "2", "3" and "4" show a
		// label with the time, any other status leaves them empty. getLogistics() must not be null.
		holder.tv_appointmentstatus.setText("");
		holder.tv_appointmenttime.setText("");
		if (!CommonTool.formatString(business.getLogistics().getStatus()).equals("")) {
			// Logistics status "0" leaves both lines empty, the same as an empty status.
			if (business.getLogistics().getStatus().equals("0")) {
				holder.tv_appointmentstatus.setText("");
				holder.tv_appointmenttime.setText("");
			} else if (business.getLogistics().getStatus().equals("2")) {
				holder.tv_appointmentstatus.setText("在途中");
				holder.tv_appointmenttime.setText(business.getLogistics().getTime());
			} else if (business.getLogistics().getStatus().equals("3")) {
				holder.tv_appointmentstatus.setText("已签收");
				holder.tv_appointmenttime.setText(business.getLogistics().getTime());
			} else if (business.getLogistics().getStatus().equals("4")) {
				holder.tv_appointmentstatus.setText("问题件");
				holder.tv_appointmenttime.setText(business.getLogistics().getTime());
			}
		}
		return convertView;
	}

	class Holder {
		private TextView tv_position, tv_status, tv_appointmentstatus,
				tv_appointmenttime;
		private NoScrollListView lv_goods;
		private LinearLayout ll_logistics;
		private Button btn_appointment;
	}
}
