// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

public interface EMMessageListener {
    /** 有消息送到当前账号，在发送者的线程里回调 */
    void onMessageReceived(List<EMMessage> messages);
}
