// Stand-in for the WeChat SDK: a reply from WeChat (none ever comes, WeChat is not on this machine).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
