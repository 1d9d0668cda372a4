// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.hyphenate.exceptions.HyphenateException;

public class EMMessage {
    public enum Type {
        TXT
    }

    String msgId = UUID.randomUUID().toString();
    String from;
    String to;
    private EMMessageBody body;
    // 扩展属性按字符串保存，取出时重新解析
    private Map<String, String> attributes = new HashMap<String, String>();

    /**
     * The type argument is ignored here, unlike Hyphenate, which sets the new message's type from
     * it.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().currentUser;
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value.toString());
    }

    public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
        String value = attributes.get(attribute);
        if (value == null) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new HyphenateException(e.getMessage());
        }
    }

    public void setReceipt(String username) {
        to = username;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }
}
