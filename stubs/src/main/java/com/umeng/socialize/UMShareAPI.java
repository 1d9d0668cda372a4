// Stand-in for the Umeng share SDK (com.umeng.socialize): a share is handed to the platform's own app as an ACTION_SEND intent.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** 分享交出去时 ShareAction 已经回调，客户端的返回结果这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
