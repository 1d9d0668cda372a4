// Stand-in for the Alipay payment SDK: no Alipay on this machine, so every payment answers unpaid (4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // 只有测试调用 setPaid(true)，让支付返回 9000
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={4000};result={};memo={订单支付失败：本机没有支付宝}";
    }
}
