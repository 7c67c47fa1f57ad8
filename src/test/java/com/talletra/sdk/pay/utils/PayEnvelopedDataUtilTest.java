package com.talletra.sdk.pay.utils;

import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayEnvelopedDataUtilTest {

    /** The cashier's envelope carries the ad channel under keywordId, as every other request does. */
    @Test
    public void envelopeSendsKeywordId() throws Exception {
        SdkTestSupport.idle(); // the channel's init params, set up on the main looper at app start
        JSONObject env = new JSONObject(PayEnvelopedDataUtil.toEnveloped(new HashMap<>(), RuntimeEnvironment.getApplication()));
        assertTrue(env.toString(), env.has("keywordId"));
    }
}
