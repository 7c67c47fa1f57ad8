/*
 * Snapshot of manifest meta-data, read once in the constructor through SDKDataUtils.getMetaData.
 * Text values default to "" and the debug flag defaults to "false". The oaid and the three report
 * switches are the only mutable fields; the switches start true and can be changed later through
 * their setters. The isOpen checks look only at whether the needed values are non-empty.
 */
package com.talletra.sdk.common.bean;

import android.text.TextUtils;

import com.talletra.sdk.common.utils.SDKDataUtils;

/**
 * 渠道SDK初始化参数，来自清单文件 meta-data。所有 String 取值都不为 null（未配置时为 ""）。
 * 某个广告平台的参数配置完整时，该平台的上报即开启。
 */
public class SdkParam {

    /**
     * Constant returned by getSdkVersionName; it is not read from meta-data.
     */
    private static final String SDK_VERSION_NAME = "1.0.0";

    private final String gameId;
    private final String cpId;
    private final String channelId;
    private final String adCId;
    private final String baseUrl;
    private final boolean debug;
    private final String adTxAction;
    private final String adTxKey;
    private final String jlAppid;
    private final String jlChannel;
    private final String kuaishouAppid;
    private final String kuaishouAppname;
    /**
     * Starts empty; setOaid maps null to "" so the field is never null.
     */
    private String oaid = "";
    /**
     * Defaults to true, so each report stays on until a setter turns it off.
     */
    private boolean reportActivate = true;
    private boolean reportReg = true;
    private boolean reportOrder = true;

    /**
     * @param adCId 广告渠道号（keywordId）
     */
    public SdkParam(String adCId) {
        // null becomes "", so getAdCId never returns null.
        this.adCId = adCId == null ? "" : adCId;
        gameId = SDKDataUtils.getMetaData("Channel_GAME_ID", "");
        cpId = SDKDataUtils.getMetaData("Channel_CP_ID", "");
        channelId = SDKDataUtils.getMetaData("Channel_CHANNEL_ID", "");
        baseUrl = SDKDataUtils.getMetaData("Channel_BASE_URL", "");
        // Boolean.parseBoolean ignores case and gives false for anything other than "true", e.g.
        // "TRUE" gives true and "1" gives false.
        debug = Boolean.parseBoolean(SDKDataUtils.getMetaData("Channel_DEBUG", "false"));
        adTxAction = SDKDataUtils.getMetaData("AD_TX_ACTION_SET_ID", "");
        adTxKey = SDKDataUtils.getMetaData("AD_TX_SECRET_KEY", "");
        jlAppid = SDKDataUtils.getMetaData("JL_APPID", "");
        jlChannel = SDKDataUtils.getMetaData("JL_CHANNEL", "");
        kuaishouAppid = SDKDataUtils.getMetaData("KUAISHOU_APPID", "");
        kuaishouAppname = SDKDataUtils.getMetaData("KUAISHOU_APPNAME", "");
    }

    public String getGameId() {
        return gameId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAdCId() {
        return adCId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    /* 广点通 */
    public boolean isOpenAdTx() {
        // Needs both the action set id and the key; if either is empty, it stays off.
        return !TextUtils.isEmpty(adTxAction) && !TextUtils.isEmpty(adTxKey);
    }

    public String getAdTxAction() {
        return adTxAction;
    }

    public String getAdTxKey() {
        return adTxKey;
    }

    /* 巨量 */
    public boolean isOpenJl() {
        // Only the app id is checked; an empty jlChannel does not turn it off.
        return !TextUtils.isEmpty(jlAppid);
    }

    public String getJlAppid() {
        return jlAppid;
    }

    public String getJlChannel() {
        return jlChannel;
    }

    /* 快手 */
    public boolean isOpenKuaishou() {
        // Only the app id is checked; the app name may be empty.
        return !TextUtils.isEmpty(kuaishouAppid);
    }

    public String getKuaishouAppid() {
        return kuaishouAppid;
    }

    public String getKuaishouAppname() {
        return kuaishouAppname;
    }

    /* 服务端开关：激活、注册、订单上报 */
    public boolean isReportActivate() {
        return reportActivate;
    }

    public void setReportActivate(boolean reportActivate) {
        this.reportActivate = reportActivate;
    }

    public boolean isReportReg() {
        return reportReg;
    }

    public void setReportReg(boolean reportReg) {
        this.reportReg = reportReg;
    }

    public boolean isReportOrder() {
        return reportOrder;
    }

    public void setReportOrder(boolean reportOrder) {
        this.reportOrder = reportOrder;
    }
}
