/*
 * Collects a satisfaction rating (good, normal or bad) plus a comment for a chat message named by
 * the "msgId" and "username" extras, and sends it back to that message's sender as a new chat
 * message. The three rating rows go through onClick, which moves a check mark via changeStatus and
 * sets ratingBarValue. The submit buttons share MyClickListener, which copies the original
 * message's "weichat" JSON, fills in the rating and comment, sends the result and broadcasts
 * "updateMessageList". Touches outside a focused text field hide the soft keyboard.
 */
package com.garvalio.leaseclothes.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.garvalio.leaseclothes.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度评价
 */
public class SatisfactionActivity extends BaseActivity implements View.OnClickListener{

    private String msgId="";
    private String username="";
    private RatingBar ratingBar=null;
    private Button btnSubmit=null;
    private EditText etContent=null;
    private ProgressDialog pd=null;
    private LinearLayout ll_comment_good, ll_comment_normal, ll_comment_bad;
    private ImageView iv_good, iv_normal, iv_bad, lastSelected;
    private EditText edt_content;
    private Button btn_cancle, btn_sure;
    // 评价分值：好评5，中评3，差评1
    private String ratingBarValue = "5";
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_satisfaction);
        initTitle();
        tv_title.setText("满意度评价");
        ll_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);

        msgId =getIntent().getStringExtra("msgId");
        username =getIntent().getStringExtra("username");

        ratingBar=(RatingBar) findViewById(R.id.ratingBar1);
        btnSubmit=(Button) findViewById(R.id.submit);
        etContent=(EditText) findViewById(R.id.edittext);
        btnSubmit.setOnClickListener(new MyClickListener());

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the bar at one star or more; a drag down to zero snaps back to 1.
                if (rating < 1) {
                    ratingBar.setRating(1);
                }
            }
        });
        iv_good = (ImageView) findViewById(R.id.iv_good);
        iv_normal = (ImageView) findViewById(R.id.iv_normal);
        iv_bad = (ImageView) findViewById(R.id.iv_bad);
        ll_comment_good = (LinearLayout) findViewById(R.id.ll_comment_good);
        ll_comment_normal = (LinearLayout) findViewById(R.id.ll_comment_normal);
        ll_comment_bad = (LinearLayout) findViewById(R.id.ll_comment_bad);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // lastSelected must be set before the first changeStatus call, which clears the image of
        // lastSelected; starting on iv_good shows the good row checked, matching the default value
        // "5".
        lastSelected = iv_good;
        changeStatus(iv_good);
        // btn_sure and btnSubmit both send the evaluation through the same listener class.
        btn_sure.setOnClickListener(new MyClickListener());
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ll_comment_good.setOnClickListener(this);
        ll_comment_normal.setOnClickListener(this);
        ll_comment_bad.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    //自动隐藏键盘的touch操作，需要覆写该方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拦截MotionEvent.ACTION_DOWN事件并获取当前焦点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a touch-down outside the focused EditText hides the keyboard; the event is
            // still dispatched normally afterwards so the tapped view receives it.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Non-down events go to the window first and fall back to the activity's own onTouchEvent
        // when no view consumes them.
        return onTouchEvent(ev);
    }
    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its window
     * bounds. Example: a field at (40, 300) sized 600 by 120 covers x 40 to 640 and y 300 to 420;
     * a tap at (100, 500) is below it, so the result is true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible progress dialog so its window does not outlive the activity.
        if(pd!=null && pd.isShowing()){
            pd.dismiss();
        }
    }

    /**
     * Blanks the previous check image with a transparent color, then shows the check drawable on
     * the new one; choosing the same row twice leaves it checked because the set comes after the
     * clear.
     */
    private void changeStatus(ImageView imageView){
        lastSelected.setImageResource(R.color.transparent);
        imageView.setImageResource(R.drawable.checked_comment);
        lastSelected = imageView;
    }

    class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Looks up the original message in the conversation with username; its "weichat"
            // attribute supplies the JSON reused for the reply.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
            final EMMessage message = conversation.getMessage(msgId, true);
            try {
                EMMessage ackMessage = message;
                JSONObject jsonObj;
                try {
                    // The JSON read from the original message is edited and attached to the new
                    // message: ctrlArgs gains "summary" (the rating string, e.g. "3" for normal)
                    // and "detail" (the comment text), and ctrlType becomes "enquiry".
                    jsonObj = message.getJSONObjectAttribute("weichat");
                    JSONObject jsonArgs =jsonObj.getJSONObject("ctrlArgs");

                    final EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);

                    jsonArgs.put("summary", ratingBarValue );
                    jsonArgs.put("detail", edt_content.getText().toString());
                    jsonObj.put("ctrlType", "enquiry");
                    cmdMessage.setAttribute("weichat", jsonObj);
                    // Addresses the reply to the original sender; the body is an empty text, so
                    // the rating travels only in the attribute.
                    cmdMessage.setReceipt(ackMessage.getFrom());
                    EMTextMessageBody body = new EMTextMessageBody("");
                    cmdMessage.addBody(body);
                    pd = new ProgressDialog(SatisfactionActivity.this);
                    pd.setMessage(getResources().getString(R.string.tip_wating));
                    pd.show();
                    //send command message to notify agent satisfaction infos
                    EMClient.getInstance().chatManager().sendMessage(cmdMessage);
                    if(pd!=null&&pd.isShowing()){
                        pd.dismiss();
                    }
                    // The sent message is removed from the local conversation with the original
                    // sender, so the rating reply is not listed in the chat.
                    EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(cmdMessage.getMsgId());
                    Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                    // The broadcast carries the evaluated message id under "msgid" for receivers
                    // of "updateMessageList", and the same intent is returned as the activity
                    // result.
                    Intent intent = new Intent();
                    intent.setAction("updateMessageList");
                    intent.putExtra("msgid", msgId);
                    sendBroadcast(intent);
                    setResult(RESULT_OK,intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The rating rows only change local state; nothing is sent until a submit button is
        // tapped, and cancel closes the screen without sending.
        switch (v.getId()){
            case R.id.ll_comment_good:
                changeStatus(iv_good);
                ratingBarValue = "5";
                break;
            case R.id.ll_comment_normal:
                changeStatus(iv_normal);
                ratingBarValue = "3";
                break;
            case R.id.ll_comment_bad:
                changeStatus(iv_bad);
                ratingBarValue = "1";
                break;
            case R.id.btn_cancle:
                finish();
                break;
        }

    }
}
