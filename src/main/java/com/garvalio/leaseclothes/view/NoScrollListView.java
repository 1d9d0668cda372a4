/*
 * Adds only a constructor to the base non-scrolling list, exposing the same behaviour under this
 * package's name for layouts.
 */
package com.garvalio.leaseclothes.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView：放在ScrollView里时按全部内容的高度显示（即 baseframe 的 NoScrollListView）
 */
public class NoScrollListView extends com.garvalio.baseframe.view.NoScrollListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
