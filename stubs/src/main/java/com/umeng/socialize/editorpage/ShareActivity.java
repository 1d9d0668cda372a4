// Stand-in for the Umeng share SDK (com.umeng.socialize): a share is handed to the platform's own app as an ACTION_SEND intent.
package com.umeng.socialize.editorpage;

import android.app.Activity;

public class ShareActivity extends Activity {
}
