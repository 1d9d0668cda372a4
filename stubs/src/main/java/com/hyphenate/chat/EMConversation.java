// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    List<EMMessage> messages = new ArrayList<EMMessage>();

    /**
     * markAsRead is ignored here, while Hyphenate marks the message read.
     */
    public EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.msgId.equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public void removeMessage(String messageId) {
        messages.remove(getMessage(messageId, false));
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
