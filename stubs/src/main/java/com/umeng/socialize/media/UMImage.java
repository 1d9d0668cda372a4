// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
