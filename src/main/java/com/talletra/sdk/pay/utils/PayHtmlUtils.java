/*
 * Lazily created singleton that maps a container screen type to the page URL it loads. getH5Path
 * returns ChannelUrlConstant.PayUrl for PayContainerActivity.TYPE_PAY and null for any other
 * methodType; the activity, intent and preferences arguments are not read.
 */
package com.talletra.sdk.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.utils.HtmlUtils;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.pay.activity.PayContainerActivity;

public class PayHtmlUtils extends HtmlUtils {

    //静态实例
    private static PayHtmlUtils instance;

    private PayHtmlUtils() {

    }

    //实例化
    public static PayHtmlUtils getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            //同步锁
            synchronized (PayHtmlUtils.class) {
                if (instance == null) {
                    instance = new PayHtmlUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 不同方法,返回的H5地址不一样
     *
     * @param activity
     * @param methodType
     * @param data
     * @param sp
     * @return h5Path
     */
    @Override
    public String getH5Path(Activity activity, int methodType, Intent data, SharedPreferences sp) {
        String h5Path = null;
        switch (methodType) {
            //支付
            case PayContainerActivity.TYPE_PAY:
                LogUtils.i("支付界面", "加载 " + ChannelUrlConstant.PayUrl);
                h5Path = ChannelUrlConstant.PayUrl;
                break;
        }
        return h5Path;
    }
}
