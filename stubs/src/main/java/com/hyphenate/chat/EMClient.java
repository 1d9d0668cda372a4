// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static EMClient instance = new EMClient();
    // 每个账号各有自己的会话
    private Map<String, EMChatManager> chatManagers = new HashMap<String, EMChatManager>();
    private EMGroupManager groupManager = new EMGroupManager();
    String currentUser;
    private String nick;

    public static EMClient getInstance() {
        return instance;
    }

    /** 回调在调用者的线程里同步执行 */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            callback.onError(101, "用户名或密码为空");
            return;
        }
        // There is no password check: any non-empty pair logs in, unlike Hyphenate, which checks
        // both with its server.
        currentUser = username;
        callback.onSuccess();
    }

    /**
     * The unbindToken flag is ignored here.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        nick = null;
        return 0;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager(currentUser);
    }

    EMChatManager chatManager(String username) {
        EMChatManager manager = chatManagers.get(username);
        if (manager == null) {
            manager = new EMChatManager();
            chatManagers.put(username, manager);
        }
        return manager;
    }

    public boolean updateCurrentUserNick(String nickname) {
        nick = nickname;
        return true;
    }
}
