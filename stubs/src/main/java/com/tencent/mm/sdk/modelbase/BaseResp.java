// Stand-in for the WeChat SDK: WeChat's answer to a request; errCode 0 is success (the stand-in never answers 0).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
