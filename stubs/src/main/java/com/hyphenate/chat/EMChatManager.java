// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.EMMessageListener;

public class EMChatManager {
    private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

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

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** 消息进入自己与对方的会话，也送到对方与自己的会话，并告诉对方的监听者 */
    public void sendMessage(EMMessage message) {
        // Delivery stays in this process, unlike the Hyphenate SDK, which sends through its server
        // and reports the outcome on the message's status callback.
        getConversation(message.to).messages.add(message);
        EMChatManager receiver = EMClient.getInstance().chatManager(message.to);
        receiver.getConversation(message.from).messages.add(message);
        for (EMMessageListener listener : new ArrayList<EMMessageListener>(receiver.listeners)) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
