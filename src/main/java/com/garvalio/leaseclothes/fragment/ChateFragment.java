/*
 * Chat screen for one conversation with the user named in the userId argument, showing the history
 * from EMClient. A message listener is registered only between onResume and onPause; when the peer
 * sends something, the list is redrawn on the UI thread. Sending builds a text message, clears the
 * input and scrolls to the end. MessageAdapter picks one of three row layouts: received, sent, or
 * a satisfaction invitation with a button that opens SatisfactionActivity.
 */
package com.garvalio.leaseclothes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.activity.SatisfactionActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * 聊天界面：显示与对方（参数userId）的会话消息，发送文字消息；客服发来的满意度邀请可点"评价"
 */
public class ChateFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private ListView message_list;
	private EditText et_sendmessage;
	private Button btn_send;
	private String toChatUsername;
	private List<EMMessage> messages;
	private MessageAdapter adapter;
	/**
	 * Optional host callback for the back button. If none is set, tapping back does nothing.
	 */
	private onFinishClick onFinishClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chatfrag, container, false);
		return view;
	}

	@Override
	protected void initView() {
		super.initView();
		initTitle();
		message_list = (ListView) view.findViewById(R.id.message_list);
		et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
		btn_send = (Button) view.findViewById(R.id.btn_send);
	}

	@Override
	protected void initData() {
		super.initData();
		// The userId argument is required. Without it toChatUsername is null, and the equals calls
		// in the listener and adapter throw.
		toChatUsername = getArguments().getString("userId");
		tv_title.setText(getArguments().getString("otherNickname"));
		iv_left.setVisibility(View.VISIBLE);
		// The adapter reads this list directly. showLatest only notifies and scrolls; it never
		// reloads the list.
		messages = EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages();
		adapter = new MessageAdapter();
		message_list.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ll_left.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so incoming messages redraw the list only while the
		// fragment is in the foreground.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	/** 聊天打开时，对方发来的消息立即显示 */
	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> received) {
			// A batch may mix senders. Messages from anyone else are ignored.
			for (EMMessage message : received) {
				if (toChatUsername.equals(message.getFrom())) {
					// The list view must be touched on the UI thread, so the redraw is posted
					// there.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showLatest();
						}
					});
					// One redraw covers the whole batch, so the loop stops at the first message
					// from the peer.
					return;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			if (onFinishClick != null) {
				onFinishClick.onFinishBtnClick();
			}
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Empty input is dropped, but whitespace-only text is still sent.
			if (TextUtils.isEmpty(content)) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new EMTextMessageBody(content));
			message.setReceipt(toChatUsername);
			EMClient.getInstance().chatManager().sendMessage(message);
			// The input is cleared before the redraw so the next message starts empty.
			et_sendmessage.setText("");
			showLatest();
			break;
		}
	}

	/** 重画消息列表并滚到最后一条 */
	private void showLatest() {
		adapter.notifyDataSetChanged();
		// Scrolls to the last position so the newest message is visible.
		message_list.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Lets the host react to the back button. It can be set or replaced at any time.
	 */
	public void setOnFinishClick(onFinishClick onFinishClick) {
		this.onFinishClick = onFinishClick;
	}

	public interface onFinishClick {
		void onFinishBtnClick();
	}

	/** 客服发来的满意度评价邀请：扩展属性 weichat 的 ctrlType 为 inviteEnquiry */
	private boolean isEnquiry(EMMessage message) {
		// If the weichat attribute can't be read, the SDK throws and the message is treated as
		// ordinary text.
		try {
			return "inviteEnquiry".equals(message.getJSONObjectAttribute("weichat").optString("ctrlType"));
		} catch (HyphenateException e) {
			return false;
		}
	}

	class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns (0, 1 and 2), or
			// recycled rows could get the wrong layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 对方发来的，1 自己发出的，2 对方发来的评价邀请
			EMMessage message = messages.get(position);
			// Anything not sent by the peer counts as sent by this user, type 1.
			if (!toChatUsername.equals(message.getFrom())) {
				return 1;
			}
			return isEnquiry(message) ? 2 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				// A layout is inflated only when no recycled row exists. ListView recycles rows
				// within a view type, so a reused row already has the right layout.
				convertView = LayoutInflater.from(context).inflate(type == 0 ? R.layout.ease_row_received_message
						: type == 1 ? R.layout.ease_row_sent_message : R.layout.em_row_received_satisfaction, parent, false);
			}
			final EMMessage message = messages.get(position);
			// This cast assumes every message in the conversation carries a text body.
			EMTextMessageBody body = (EMTextMessageBody) message.getBody();
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(body.getMessage());
			// The click listener is set on every bind because rows are recycled. It opens the
			// evaluation screen with the message id and the peer's name.
			if (type == 2) {
				convertView.findViewById(R.id.btn_eval).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SatisfactionActivity.class);
						intent.putExtra("msgId", message.getMsgId());
						intent.putExtra("username", toChatUsername);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
