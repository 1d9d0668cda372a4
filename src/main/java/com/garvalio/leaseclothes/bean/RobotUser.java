/*
 * An EaseUser subtype with no state of its own; its one constructor hands the username to
 * EaseUser.
 */
package com.garvalio.leaseclothes.bean;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username);
    }
}
