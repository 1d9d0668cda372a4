// Stand-in for the WeChat SDK: a pay request for an order the app's server prepared.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
