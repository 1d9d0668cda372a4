// Stand-in for the Hyphenate chat SDK: an in-memory chat on this machine.
package com.hyphenate.chat;

public class EMGroupManager {
    /** 内存里没有群组，无需加载 */
    public void loadAllGroups() {
    }
}
