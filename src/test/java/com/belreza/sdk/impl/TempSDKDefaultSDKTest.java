package com.belreza.sdk.impl;

import static org.junit.Assert.assertEquals;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempSDKDefaultSDKTest {

    /** The virtual channel's pay result names the product paid for, as the other pay paths do. */
    @Test
    public void payResultCarriesTheProductId() {
        PayParams params = new PayParams();
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setOrderID("order-1");
        ReflectionHelpers.setField(TempSDKDefaultSDK.getInstance(), "payParams", params); // as pay() keeps it
        final List<PayResult> results = new ArrayList<>();
        TempSDK.getInstance().setSDKListener(new TempSDKListener() {
            @Override
            public void onPayResult(PayResult result) {
                results.add(result);
            }
        });
        TempSDKDefaultSDK.getInstance().getPayResult(new JSONObject());
        assertEquals("gem60", results.get(results.size() - 1).getProductID());
        assertEquals("order-1", results.get(results.size() - 1).getExtension());
    }
}
