package com.belreza.sdk.subData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.mw.ChannelSdk;
import com.belreza.stub.StubServer;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    /** A level-up report (data type 4) reaches the server as the action "roleUp". */
    @Test
    public void levelUpIsRecordedByTheServer() throws Exception {
        StubServer.start();
        Map<String, String> user = SdkTestSupport.serverUser();
        TempSDK.getInstance().setAddress(Collections.singletonMap("submitURL", StubServer.baseUrl() + "/sdk/submit"));
        TempSDK.getInstance().tokenData = new UToken(Integer.parseInt(user.get("uid")), user.get("uToken"), "");
        TempSubmitData.submitData(role(4));
        SdkTestSupport.waitUntil("role on the server", () -> StubServer.role(user.get("uid"), "7", "r1") != null);
        assertEquals("roleUp", StubServer.role(user.get("uid"), "7", "r1").get("lastAction"));
    }

    /** The channel takes every role report, so TempUser raises no API-error dialog for it. */
    @Test
    public void channelAcceptsRoleData() {
        assertTrue(ChannelSdk.getInstance().submitExtraData(role(3)));
    }

    private static UserExtraData role(int type) {
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setRoleID("r1");
        d.setRoleName("Knight");
        d.setRoleLevel("2");
        d.setServerID(7);
        d.setServerName("S7");
        return d;
    }
}
