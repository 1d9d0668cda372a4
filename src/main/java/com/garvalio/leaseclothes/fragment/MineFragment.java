/*
 * Builds the account tab: it loads the user's profile, customer-service contacts and FAQ text from
 * the server, shows membership status, and routes taps on the header, buttons and a seven-row menu
 * to other activities. The menu rows are built in initData and drawn by MineAdapter, whose getView
 * and the onItemClick switch both key on row positions, so the three must stay in the same order.
 * getUserInfo starts three requests whose results land in fields that the click handlers read
 * later. A broadcast receiver re-runs getUserInfo on profile updates or login and is unregistered
 * in onDestroy.
 */
package com.garvalio.leaseclothes.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.baseframe.view.NoScrollListView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.ChageClothesRecordsActivity;
import com.garvalio.leaseclothes.activity.ChatActivity;
import com.garvalio.leaseclothes.activity.ChoosePackageActivity;
import com.garvalio.leaseclothes.activity.CouponActivity;
import com.garvalio.leaseclothes.activity.InviteActivity;
import com.garvalio.leaseclothes.activity.MessageCenterActivity;
import com.garvalio.leaseclothes.activity.MyFavoriteActivity;
import com.garvalio.leaseclothes.activity.MyInfoActivity;
import com.garvalio.leaseclothes.activity.MyShowActivity;
import com.garvalio.leaseclothes.activity.PayRecordsActivity;
import com.garvalio.leaseclothes.activity.SettingActivity;
import com.garvalio.leaseclothes.activity.WebViewActivity;
import com.garvalio.leaseclothes.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so a single onClick switch on view id serves every header
 * control and the reload button.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private CircleImageView iv_head;
	private ImageView iv_setting;
	private TextView tv_name;
	private TextView tv_member;
	private TextView tv_recharge;
	private TextView tv_coupon;
	private TextView tv_phone;
	private TextView tv_service;
	private NoScrollListView listView;
	/**
	 * Membership end time exactly as the server returns it; the recharge button reformats it into
	 * the time extra.
	 */
	private String str_etime;
	private String phoneNum;

	private List<MineItem> list;
	private String webContent;
	/**
	 * Unread message count from the profile response; MineAdapter shows the dot on the
	 * message-centre row only while it is above zero.
	 */
	private int noReadCount;

	private TextView tv_wx;

	private String WeChatNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, null);
		return view;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void initView() {
		super.initView();
		initLoading();
		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_member = (TextView) view.findViewById(R.id.tv_member);
		tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
		tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_service = (TextView) view.findViewById(R.id.tv_service);
		tv_wx = (TextView) view.findViewById(R.id.tv_wx);
		listView = (NoScrollListView) view.findViewById(R.id.nslv_mine);
	}

	private UpdateUserInfo receiver;

	@Override
	protected void initData() {
		super.initData();
		receiver = new UpdateUserInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_userinfo");
		filter.addAction("broadcast_login_success");
		// The receiver is registered on the host context, so onDestroy must unregister it on that
		// same context.
		context.registerReceiver(receiver, filter);
		getUserInfo();
		list = new ArrayList<MineItem>();
		list.add(new MineItem(R.drawable.yaoqing, "邀请好友，获取加时"));
		list.add(new MineItem(R.drawable.xiai, "喜爱单品"));
		list.add(new MineItem(R.drawable.xiu, "我的秀"));
		list.add(new MineItem(R.drawable.yixiang_records, "衣箱记录"));
		list.add(new MineItem(R.drawable.zhifu, "支付记录"));
		list.add(new MineItem(R.drawable.wenti, "常见问题"));
		list.add(new MineItem(R.drawable.xiaoxi, "消息中心"));
		// listView must already be set by initView, and list must be filled before the adapter
		// first asks for its count.
		listView.setAdapter(new MineAdapter());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		iv_head.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		tv_coupon.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		tv_wx.setOnClickListener(this);
		bt_reload.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match the order of list in initData; adding or reordering rows means
				// updating this switch and the position checks in getView together.
				switch (position) {
				case 0:
					// 邀请好友，获取加时
					Intent intent = new Intent(context, InviteActivity.class);
					startActivity(intent);
					break;
				case 1:
					// 喜爱单品
					intent = new Intent(context, MyFavoriteActivity.class);
					startActivity(intent);
					break;
				case 2:
					// 我的秀
					intent = new Intent(context, MyShowActivity.class);
					// The type extra set to my tells MyShowActivity to show the current user's own
					// posts.
					intent.putExtra("type", "my");
					startActivity(intent);
					break;
				case 3:
					// 衣箱记录
					intent = new Intent(context,
							ChageClothesRecordsActivity.class);
					startActivity(intent);
					break;
				case 4:
					// 支付记录
					intent = new Intent(context, PayRecordsActivity.class);
					startActivity(intent);
					break;
				case 5:
					// 常见问题
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", "常见问题");
					// webContent stays null until getQuestion has returned non-empty text, so an
					// early tap passes no text.
					intent.putExtra("text", webContent);
					startActivity(intent);
					break;
				case 6:
					// 消息中心
					intent = new Intent(context, MessageCenterActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
	}

	// 获取用户信息
	public void getUserInfo() {
		// Setting dialogFlag to 2 makes the getQuestion callback skip the base onResponse
		// handling.
		dialogFlag = 2;
		// No callback is passed for the profile request; processSuccessResult is where the profile
		// fields are read.
		postServer("http://admin.rental.example/index.php/Api/UserCenter/uinfo", null, true, null);
		getCustomerInfo();
		getQuestion();
	}

	private void getCustomerInfo() {
		postServer("http://admin.rental.example/index.php/Api/UserCenter/kfinfo", null, true, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = JSONTool.parseFromJson(response);
				// Phone and WeChat fields are kept only when status is 1; otherwise they keep
				// their previous values, and the matching buttons do nothing while those are
				// empty.
				if (JSONTool.getJsonInt(jsonObject, "status") == 1) {
					JSONObject data = JSONTool.getJsonObj(jsonObject, "data");
					phoneNum = JSONTool.getJsonString(data, "phone");
					WeChatNo = JSONTool.getJsonString(data, "contact");
				}
			}
		});
	}

	private void getQuestion() {
		postServer("http://admin.rental.example/index.php/Api/Index/question", null, false, new BaseCallBack() {
			@Override
			public void onResponse(String response) {
				// When dialogFlag is 2, as getUserInfo sets it, the base handling is bypassed and
				// the text is stored directly.
				if (dialogFlag != 2)
					super.onResponse(response);
				JSONObject jsonObj = JSONTool.parseFromJson(response);
				webContent = JSONTool.getJsonString(jsonObj, "data");
				// An empty data string sends the same request again, so webContent is refetched
				// until the server returns text.
				if (TextUtils.isEmpty(webContent)) {
					getQuestion();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// Before kfinfo has answered, phoneNum is empty and a tap is ignored; otherwise a tel:
			// URI opens the dialer with the number filled in.
			if (!TextUtils.isEmpty(phoneNum)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + phoneNum));
				startActivity(intent);
			}
			break;
		case R.id.tv_coupon:
			// 我的优惠券
			Intent intent = new Intent(getActivity(), CouponActivity.class);
			intent.putExtra("type", "all");
			startActivity(intent);
			break;
		case R.id.iv_head:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_reload:
			getUserInfo();
			break;
		case R.id.iv_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_recharge:
			// 充值
			intent = new Intent(getActivity(), ChoosePackageActivity.class);
			// No end time, or one starting with 1970, sends an empty time; otherwise a value
			// shaped like Y年M月D日 becomes Y-M-D.
			if (TextUtils.isEmpty(str_etime)
					|| str_etime.startsWith("1970")) {
				intent.putExtra("time", "");
			} else {
				intent.putExtra("time", str_etime.replace("年", "-")
						.replace("月", "-").replace("日", ""));
			}
			// Started for a result under request code 3.
			startActivityForResult(intent, 3);
			break;
		case R.id.tv_service:
			// 在线客服
			intent = new Intent(getActivity(), ChatActivity.class);
			// The chat partner id is a fixed service account, with a blank avatar and a fixed
			// display name.
			intent.putExtra("userId", "service_account");
			intent.putExtra("otherHeadPic", "");
			intent.putExtra("otherNickname", "在线客服");
			startActivity(intent);
			break;
		case R.id.tv_wx:
			showWXCustomer();
			break;
		}
	}

	@Override
	protected void processSuccessResult(String res) {
		super.processSuccessResult(res);
		JSONObject object = JSONTool.parseFromJson(res);
		try {
			JSONObject obj = object.getJSONObject("data");
			String img_url = JSONTool.getJsonString(obj, "head_pic");
			String str_nickname = JSONTool.getJsonString(obj, "nickname");
			str_etime = JSONTool.getJsonString(obj, "etime");
			String str_surplustime = JSONTool.getJsonString(obj, "surplustime");
			String str_type = JSONTool.getJsonString(obj, "type");
			String noread = JSONTool.getJsonString(obj, "noread");
			// noread is parsed only when present, and the adapter is refreshed so row 6 can show
			// or hide its unread dot.
			if (!TextUtils.isEmpty(noread)) {
				noReadCount = Integer.valueOf(noread);
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
			// head_pic is a path relative to the server host, so the host is prefixed before
			// loading.
			ImageLoader.getInstance().displayImage("http://admin.rental.example" + img_url,
					iv_head);
			tv_name.setText(str_nickname);
			// Any type other than 0 counts as a member: the button reads renew and the expiry line
			// shows the end time with the remaining days in colour; type 0 shows join and hides
			// that line.
			if (!str_type.equals("0")) {// type 为 0 表示不是会员
				tv_recharge.setText("去续费");
				tv_member.setText(Html.fromHtml("会员有效期至" + str_etime
						+ "  还有<font color=#7ae2eb>" + str_surplustime + "</font>"
						+ "天"));
				tv_member.setVisibility(View.VISIBLE);
			} else {
				tv_recharge.setText("成为会员");
				tv_member.setVisibility(View.GONE);
			}
			// Head picture and nickname are copied into the application singleton so other screens
			// can read them without a new request.
			MyApplication.getInstance().setHeadPic(img_url);
			MyApplication.getInstance().setNickName(str_nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The null checks cover a fragment destroyed before initData registered the receiver.
		if (receiver != null && context != null) {
			context.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/** 刷新信息 */
	class UpdateUserInfo extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserInfo();
		}
	}

	private class MineItem {
		int resId;
		String name;

		public MineItem(int id, String name) {
			this.resId = id;
			this.name = name;
		}
	}

	class MineAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports zero rows while list is null, so the adapter is safe to attach before
			// initData fills it.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? "" : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and then recycled, with the ViewHolder kept in the tag so
			// findViewById runs only on inflation.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_mine, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.iv_icon.setImageResource(list.get(position).resId);
			holder.tv_name.setText(list.get(position).name);
			// Only the first row, the invite entry, uses the red text colour; every other row must
			// reset the colour because recycled views keep the old one.
			if (position == 0) {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.tv_mine_red));
			} else {
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.tv_mine));
			}
			// The separator line is shown under row 1 only, and hidden on all other rows for the
			// same recycling reason.
			if (position == 1) {
				holder.ll_line.setVisibility(View.VISIBLE);
			} else {
				holder.ll_line.setVisibility(View.GONE);
			}
			// Row 6 is the message centre; for example noReadCount 3 shows the dot, while 0 hides
			// it.
			if (position == 6 && noReadCount > 0) {
				holder.iv_point.setVisibility(View.VISIBLE);
			} else {
				holder.iv_point.setVisibility(View.GONE);
			}

			return view;
		}

		private class ViewHolder {
			ImageView iv_icon;
			ImageView iv_point;
			TextView tv_name;
			LinearLayout ll_line;

			public ViewHolder(View view) {
				iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				iv_point = (ImageView) view.findViewById(R.id.iv_point);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
			}
		}
	}

	private void showWXCustomer() {
		// Nothing happens until kfinfo has supplied a WeChat id.
		if (!TextUtils.isEmpty(WeChatNo)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("微信号：" + WeChatNo);
			// The positive button is labelled cancel and only dismisses; copying is wired to the
			// negative button.
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("复制",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ClipboardManager cm = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// Uses the android.text ClipboardManager, whose setText puts the plain
							// WeChat id on the clipboard.
							cm.setText(WeChatNo);
						}
					});
			builder.create().show();
		}
	}
}
