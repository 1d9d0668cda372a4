/*
 * Static helpers for dp conversion, resource colors, image loader options, string cleanup and
 * splitting, and screen width.
 */
package com.garvalio.baseframe.tool;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 常用工具
 */
public class CommonTool {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * 图片加载配置，加载中、空地址、失败时显示默认图
     */
    public static DisplayImageOptions getOptions(int defaultImg) {
        // Memory and disk caching are both on, so repeat loads of an address skip the network.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 去掉首尾空格，null 和 "null" 返回 ""
     */
    public static String formatString(String str) {
        // The "null" check uses the trimmed text, so " null " also becomes empty while "NULL" does
        // not.
        if (str == null || str.trim().equals("null")) {
            return "";
        }
        return str.trim();
    }

    public static boolean isEmpty(String str) {
        // True for null, blank text or the text null.
        return formatString(str).equals("");
    }

    /**
     * 把逗号分隔的字符串拆成数组
     */
    public static String[] getTags(String str) {
        if (isEmpty(str)) {
            return new String[0];
        }
        // Splits the untrimmed string, so spaces stay on the pieces: "a, b" gives "a" and " b".
        // String.split drops trailing empty parts, so "a,b," gives two.
        return str.split(",");
    }

    /**
     * 屏幕宽度 (px)
     */
    public static int measureWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
