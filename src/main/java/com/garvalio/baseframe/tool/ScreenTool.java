/*
 * Reads the status bar height in pixels from the platform's dimension resource, giving 0 when the
 * resource isn't found.
 */
package com.garvalio.baseframe.tool;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenTool {

    /**
     * 状态栏高度 (px)
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
