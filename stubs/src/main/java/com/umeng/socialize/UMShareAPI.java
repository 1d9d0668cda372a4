// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** 没有分享客户端会返回结果，这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
