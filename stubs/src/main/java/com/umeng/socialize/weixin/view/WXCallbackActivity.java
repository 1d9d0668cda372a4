// Stand-in for the Umeng share SDK: no share client on this machine, so every share fails.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
