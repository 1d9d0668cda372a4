/*
 * Tests the customer chat through the EMClient chat library. setUp logs the app user in and builds
 * the chat account name as "lc" plus the user id. The helper as switches the client's logged-in
 * account, and say sends a message as another account, so a test can post the agent's side before
 * or while ChatActivity is open. openFromMine reaches the chat through MainActivity's mine tab and
 * service entry, with a chat user name and password stored first. The tests cover showing and
 * sending messages, ignoring an empty send, a failed chat login and rating the agent through
 * SatisfactionActivity.
 */
package com.garvalio.leaseclothes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.TestApp;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.hx.DemoHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 在线客服：从我的、从衣服详情进入聊天，聊天登录、显示会话、发文字；客服邀请评价时评价客服
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Chat account of the logged-in user. It is the receiver in say and the conversation key read
     * from the agent's side.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.login("13900139000");
        me = "lc" + MyApplication.getInstance().getUserId_2();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void mineServiceChatLogsInShowsTheConversationAndSends() throws Exception {
        // The agent's message is sent before the chat opens, so the chat screen can only show it
        // from the stored conversation.
        say("service_account", me, "您好，请问有什么可以帮您？", null);
        Activity chat = openFromMine();
        TestApp.waitFor(chat, "您好，请问有什么可以帮您？");
        // openFromMine stored a non-empty password, so an empty value here shows the chat screen
        // cleared it after logging in with it.
        assertEquals("", MyApplication.getInstance().getHxPwd());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("我想换个尺码");
        chat.findViewById(R.id.btn_send).performClick();
        TestApp.waitFor(chat, "我想换个尺码");
        // The input must be emptied after a successful send.
        assertEquals("", input.getText().toString());
        // 聊天开着时客服的回复立即显示，不用重新打开
        say("service_account", me, "好的，已为您登记M码", null);
        TestApp.waitFor(chat, "好的，已为您登记M码");
        // say left the client logged in as the agent, so this switches back to the user before the
        // back press.
        as(me);

        chat.onBackPressed();
        // Pressing back starts MainActivity with FLAG_ACTIVITY_NEW_TASK and finishes the chat,
        // rather than only finishing it.
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // singleTask：回到已有的 MainActivity，不会多出一个
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, TestApp.app().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Activity chat = openFromMine();
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        // The count is taken before the send. An empty send must add neither a list row nor a
        // message in the stored service_account conversation.
        int shown = list.getAdapter().getCount();
        chat.findViewById(R.id.btn_send).performClick();
        TestApp.idle();
        assertEquals(shown, list.getAdapter().getCount());
        assertEquals(shown, EMClient.getInstance().chatManager().getConversation("service_account").getAllMessages().size());
    }

    @Test
    public void aFailedChatLoginToasts() throws Exception {
        // 上次登录留下了密码，却没有环信账号
        DemoHelper.getInstance().setCurrentUserName("");
        MyApplication.getInstance().setHxPwd("pwd");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        TestApp.idle();
        main.findViewById(R.id.tv_service).performClick();
        // The chat activity is only set up and not kept, because the login failure is checked
        // through the toast alone.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(TestApp.toast(), TestApp.toast().startsWith("登录失败！"));
    }

    @Test
    public void theAgentIsRatedFromTheChat() throws Exception {
        // The weichat attribute with ctrlType inviteEnquiry and an inviteId makes the chat show a
        // 评价 control on that message.
        say("service_account", me, "请对本次服务做出评价", new JSONObject("{\"ctrlType\":\"inviteEnquiry\",\"ctrlArgs\":{\"inviteId\":\"8\"}}"));
        Activity chat = openFromMine();
        TestApp.waitFor(chat, "请对本次服务做出评价");
        // Clicking the control starts SatisfactionActivity, with the agent's account passed as
        // username.
        TestApp.find(chat.getWindow().getDecorView(), "评价").performClick();
        Intent rate = shadowOf(chat).getNextStartedActivity();
        assertEquals("service_account", rate.getStringExtra("username"));

        Activity satisfaction = Robolectric.buildActivity(SatisfactionActivity.class, rate).setup().get();
        // The ll_comment_normal choice is what arrives as summary "3" in the message checked
        // below.
        satisfaction.findViewById(R.id.ll_comment_normal).performClick();
        ((EditText) satisfaction.findViewById(R.id.edt_content)).setText("回复很快");
        // Confirming must toast success, set RESULT_OK and finish the rating screen in that one
        // click.
        satisfaction.findViewById(R.id.btn_sure).performClick();
        assertEquals("评价成功", TestApp.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(satisfaction).getResultCode());
        assertTrue(satisfaction.isFinishing());

        // 客服收到评价：中评3分和评价内容
        as("service_account");
        List<EMMessage> got = EMClient.getInstance().chatManager().getConversation(me).getAllMessages();
        // The rating is the newest message, so the last element of the conversation is read.
        JSONObject weichat = got.get(got.size() - 1).getJSONObjectAttribute("weichat");
        assertEquals("enquiry", weichat.getString("ctrlType"));
        assertEquals("3", weichat.getJSONObject("ctrlArgs").getString("summary"));
        assertEquals("回复很快", weichat.getJSONObject("ctrlArgs").getString("detail"));
    }

    /** 我的 → 在线客服；上次的聊天登录没完成，聊天页用留下的密码重新登录 */
    private Activity openFromMine() throws Exception {
        DemoHelper.getInstance().setCurrentUserName(me);
        MyApplication.getInstance().setHxPwd("hx" + me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_radio5).performClick();
        TestApp.idle();
        main.findViewById(R.id.tv_service).performClick();
        // The mine-tab entry opens the chat with userId service_account, which is the same account
        // say uses as the agent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("service_account", intent.getStringExtra("userId"));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** 客服那边发来一条消息 */
    private static void say(String from, String to, String text, JSONObject weichat) {
        // say logs in as the sender first, so the client stays on that account until as is called
        // again.
        as(from);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        if (weichat != null) {
            message.setAttribute("weichat", weichat);
        }
        // setReceipt sets the account the message is addressed to.
        message.setReceipt(to);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private static void as(String user) {
        // The callbacks are empty, so a login error goes unreported here. Every account logs in
        // with the same password, "pwd".
        EMClient.getInstance().login(user, "pwd", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }
}
