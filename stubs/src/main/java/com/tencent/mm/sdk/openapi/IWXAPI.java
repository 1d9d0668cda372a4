// Stand-in for the WeChat SDK: the app's handle on WeChat, which is not on this machine.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
