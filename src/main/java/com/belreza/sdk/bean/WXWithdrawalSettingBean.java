/*
 * Withdrawal auth settings that Gson fills, with getters only: an isCash flag plus a nested
 * IsCashArr holding an image address and a description.
 */
package com.belreza.sdk.bean;

/**
 * 微信提现的鉴权信息（Gson）。isCash 为 1 时显示公众号二维码
 */
public class WXWithdrawalSettingBean {
    private int isCash;
    private IsCashArr isCashArr;

    public int getIsCash() {
        return isCash;
    }

    public IsCashArr getIsCashArr() {
        return isCashArr;
    }

    public static class IsCashArr {
        private String img;//二维码图片地址
        private String desc;

        public String getImg() {
            return img;
        }

        public String getDesc() {
            return desc;
        }
    }
}
