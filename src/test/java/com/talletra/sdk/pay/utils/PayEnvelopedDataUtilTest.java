package com.talletra.sdk.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.stub.StubServer;
import com.talletra.sdk.pay.bean.ChannelPayParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

    /** Both cashiers' order envelopes for a purchase without role data (no OAID either): signed as they are sent. */
    @Test
    public void cashierOrderEnvelopes_withoutRoleData_areSignedAsSent() throws Exception {
        SdkTestSupport.startAndInit();
        TempPayParam param = new TempPayParam();
        param.setProductId("gem60");
        param.setProductName("60 gems");
        param.setAmount(600);
        param.setCpOrderNo("c1");
        param.setUid(""); // as TempChannelPay hands it on; no role id, role name or server id
        param.setSessionId("");
        Map<String, String> datas = com.belreza.sdk.pay.PayEnvelopedDataUtil.setPayData(param, new HashMap<String, String>());
        assertSignedAsSent(com.belreza.sdk.pay.PayEnvelopedDataUtil.toEnvelopedForPay(datas, RuntimeEnvironment.getApplication()));
        ChannelPayParam channelParam = new ChannelPayParam();
        channelParam.setProductId("gem60");
        channelParam.setProductName("60 gems");
        channelParam.setAmount(600);
        channelParam.setCpOrderNo("c1");
        Map<String, String> channelDatas = PayEnvelopedDataUtil.setPayData(channelParam, new HashMap<String, String>());
        assertSignedAsSent(PayEnvelopedDataUtil.toEnvelopedForPay(channelDatas, RuntimeEnvironment.getApplication()));
    }

    private static void assertSignedAsSent(String envelope) throws Exception {
        JSONObject env = new JSONObject(envelope);
        Map<String, String> sent = new HashMap<>();
        for (Iterator<String> keys = env.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sent.put(key, env.getString(key));
        }
        assertEquals(StubServer.sign(sent), env.getString("sign"));
    }
}
