// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    /** 会话都在内存里，无需加载 */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** 消息进入自己与对方的会话，也送到对方与自己的会话 */
    public void sendMessage(EMMessage message) {
        getConversation(message.to).messages.add(message);
        EMClient.getInstance().chatManager(message.to).getConversation(message.from).messages.add(message);
    }
}
