/*
 * Signs request maps the way each SDK does and posts them to StubServer, where reply code 0 means
 * the signature checked out and 1002 means it did not.
 */
package com.belreza.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.stub.StubServer;
import com.google.gson.JsonParser;
import com.talletra.sdk.common.utils.SDKDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Both SDKs' request signing (JsonUtils.reqDataMD5, SDKDataUtils.signMapData) against the server's check. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    @Test
    public void bothSdksSignAsTheServerChecks_aTamperedFieldIsRefused() {
        SdkTestSupport.start();
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("channelId", "1788");
        p.put("packetVersion", "1");
        // The null value stays in the map and is signed too, as the string the comment names.
        p.put("oaid", null); // sent and signed as "null"
        p.put("sign", JsonUtils.reqDataMD5(p));
        assertEquals(0, code("/sdk/update", p));
        p.put("packetVersion", "2");
        // Changing a field after signing leaves the old sign in place, so the stub refuses the
        // request with 1002.
        assertEquals(1002, code("/sdk/update", p));

        Map<String, String> c = new HashMap<>();
        c.put("appId", "1001");
        c.put("method", "enterApp");
        // signMapData returns the map to send, so c is replaced by its result.
        c = SDKDataUtils.signMapData(c);
        assertEquals(0, code("/channel/Operation/enterApp", c));
        c.put("method", "other");
        assertEquals(1002, code("/channel/Operation/enterApp", c));
    }

    @Test
    public void anEmptyParameterMapIsSignedAsTheServerChecks() {
        SdkTestSupport.start();
        // Compared with the stub's own signing of an empty map, so the edge case needs no known
        // value.
        assertEquals(StubServer.sign(new HashMap<>()), JsonUtils.reqDataMD5(new HashMap<>()));
    }

    /**
     * Posts the map with HttpUtils and reads only the code field of the JSON reply.
     */
    private static int code(String path, Map<String, String> params) {
        return JsonParser.parseString(HttpUtils.httpPost(StubServer.baseUrl() + path, params)).getAsJsonObject().get("code").getAsInt();
    }
}
