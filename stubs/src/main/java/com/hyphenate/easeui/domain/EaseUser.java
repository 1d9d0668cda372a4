// Stand-in for the EaseUI library of the Hyphenate chat SDK: a chat user bean.
package com.hyphenate.easeui.domain;

public class EaseUser {
    protected String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
