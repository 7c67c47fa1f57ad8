/*
 * Singleton that maps a page type to the address of its H5 page, read from the URLs configured in
 * TempSDK.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.LogUtils;

/**
 * @ClassName: PayHtmlUtils
 * @Description: 获取h5地址
 */
public class PayHtmlUtils {

    public static final int TYPE_PAY = 3;

    private static PayHtmlUtils instance;

    private PayHtmlUtils() {
    }

    public static PayHtmlUtils getInstance() {
        if (instance == null) {
            // Double-checked creation: the lock is taken only while no instance exists yet.
            synchronized (PayHtmlUtils.class) {
                if (instance == null) {
                    instance = new PayHtmlUtils();
                }
            }
        }
        return instance;
    }
    /**
     * 获取h5地址
     *
     * @param methodType 页面类型
     * @return h5地址，未知类型时为 null
     */
    public String getH5Path(Activity activity, int methodType, final Intent intent, final SharedPreferences sp) {
        String h5Path = null;

        // Only TYPE_PAY (3) is handled; any other type falls through to the default and returns
        // null.
        switch (methodType) {

            case TYPE_PAY:
                //支付页面
                h5Path = TempSDK.getInstance().getURL(PayConstant.KEY_TEMP_PAY_URL);
                LogUtils.i("支付界面", "加载 " + h5Path);
                break;
            default:
                break;
        }
        return h5Path;
    }

}
