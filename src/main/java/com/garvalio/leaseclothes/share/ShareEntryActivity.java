/*
 * Subclasses the Umeng social ShareActivity without changes, exposing it under this package's
 * class name.
 */
package com.garvalio.leaseclothes.share;

import com.umeng.socialize.editorpage.ShareActivity;

public class ShareEntryActivity extends ShareActivity {
}
