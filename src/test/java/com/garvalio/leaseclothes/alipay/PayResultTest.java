package com.garvalio.leaseclothes.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pay screens decide "paid" from resultStatus alone, so it must come out of the raw string intact. */
public class PayResultTest {

    @Test
    public void readsStatusAndResultWhateverTheOrderAndBraces() {
        PayResult r = new PayResult("memo={处理成功};result={{\"code\":\"10000\",\"a\":\"x;y\"}};resultStatus={9000}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("{\"code\":\"10000\",\"a\":\"x;y\"}", r.getResult());
    }
}
