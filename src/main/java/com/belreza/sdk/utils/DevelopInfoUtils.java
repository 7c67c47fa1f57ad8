/*
 * Holds the SDK configuration that PluginFactory supplies for a Context and exposes typed getters
 * over it. initDevelopInfo must run first: until it does, the shared params are null and every
 * getter falls back to a fixed default. Each getter runs the same check, reading its key only when
 * the params exist and contain that key, and otherwise returning its default. The single instance
 * is reached through getInstance, and other utilities such as HttpParamsUtils and JsonUtils read
 * their common parameters and the app key from here.
 */
package com.belreza.sdk.utils;

import android.content.Context;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.constant.TempConstants;

public class DevelopInfoUtils {
    /**
     * Static, so params loaded through initDevelopInfo are seen through any reference; null until
     * then.
     */
    private static SDKParams developInfo;
    private static DevelopInfoUtils instance;
    /**
     * Fallback for getSDKVersionCode when the key is absent.
     */
    private final static String DEFAULT_SDK_VERSIONCODE = "1";

    private DevelopInfoUtils() {
    }

    /**
     * Creates the instance lazily; the second null check under the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static DevelopInfoUtils getInstance() {
        if (instance == null) {
            synchronized (DevelopInfoUtils.class) {
                if (instance == null) {
                    instance = new DevelopInfoUtils();
                }
            }
        }
        return instance;
    }

    /*
     * 此方法必须第一时间调用，获取统计接口配置参数
     * */
    public SDKParams initDevelopInfo(Context context){
        // Replaces any params loaded earlier, so calling again re-reads them from PluginFactory.
        this.developInfo = PluginFactory.getInstance().getSDKParams(context);
        return this.developInfo;
    }
    /*
     * 读取统计接口配置参数
     * */
    public int getReqPermission(){
        // Missing params or a missing key give 0.
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_REQ_PERMISSION))?this.developInfo.getInt(TempConstants.KEY_REQ_PERMISSION):0;
    }
    /*
     * 读取统计接口配置参数
     * */
    public int getLogcat(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_LOGCAT))?this.developInfo.getInt(TempConstants.KEY_LOGCAT):0;
    }
    /*
     * 读取统计接口配置参数
     * */
    public int getSdkCheck(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_CHECK))?this.developInfo.getInt(TempConstants.KEY_CHECK):0;
    }
    /*
     * 读取统计接口配置参数
     * */
    public int getCurrChannel(){
        // Unlike the other int getters, the fallback here is 1788 rather than 0.
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_CHANNEL))?this.developInfo.getInt(TempConstants.KEY_CHANNEL):1788;
    }

    /*
     * 读取统计接口配置参数
     * */
    public int getAppID(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_APPID))?this.developInfo.getInt(TempConstants.KEY_APPID):0;
    }

    /*
     * 读取统计接口配置参数
     * */
    public String getAppKey(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_APPKEY))?this.developInfo.getString(TempConstants.KEY_APPKEY):"";
    }

    /*
     * 读取统计接口配置参数
     * */
    public String getPacketVersion(){
        // Read by the literal key "PacketVersion", with "1" as the fallback.
        return (this.developInfo != null && this.developInfo.contains("PacketVersion"))?this.developInfo.getString("PacketVersion"):"1";
    }

    /**
     * 获取鉴权地址
     * @return
     */
    public String getAuthURL(){
        // Returns null when absent, unlike the other String getters, so callers must check for
        // null.
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_AUTH_URL))?this.developInfo.getString(TempConstants.KEY_AUTH_URL):null;
    }

    /**
     * 获取横竖屏方向参数
     * @return
     */
    public String getOrientation(){
        // Falls back to "landscape".
        return (this.developInfo != null && this.developInfo.contains(TempConstants.key_ORIENTATION))?this.developInfo.getString(TempConstants.key_ORIENTATION):"landscape";
    }


    /**
     * 获取sdk当前版本号
     */
    public String getSDKVersionCode(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.key_SDK_VERSION_CODE))?this.developInfo.getString(TempConstants.key_SDK_VERSION_CODE):DEFAULT_SDK_VERSIONCODE;
    }

    /**
     * 获取sdk当前版本名称，如 1.0.0
     */
    public String getSDKVersionName(){
        return (this.developInfo != null && this.developInfo.contains(TempConstants.key_SDK_VERSION_NAME))?this.developInfo.getString(TempConstants.key_SDK_VERSION_NAME):"0.0.0";
    }

    /*
    获取sdk版本
     */
    public String getSDKVersion() {
        return (this.developInfo != null && this.developInfo.contains(TempConstants.KEY_VERSION))?this.developInfo.getString(TempConstants.KEY_VERSION):"1.1.9";
    }

    /*
     * 读取是否有闪屏参数
     * */
    public boolean isHasSplash(){
        boolean isHasSplash;
        if(this.developInfo != null && this.developInfo.contains(TempConstants.KEY_SPLASH))
        {
            // Any nonzero value counts as true: 2 gives true, 0 gives false.
            isHasSplash = this.developInfo.getInt(TempConstants.KEY_SPLASH) != 0;
        }
        else
        {
            // The log text tells apart params that were never loaded and params that lack the key.
            LogUtils.w(developInfo == null ?"this.developInfo is null" : "this.developInfo 中没有 TempConstants.KEY_SPLASH", TempConstants.KEY_SPLASH);
            isHasSplash = false;
        }
        return isHasSplash;
    }

    /*
     * 读取是否隐私弹窗参数
     * */
    public boolean isPrivacyPopup(){
        boolean isPrivacyPopup;
        if(this.developInfo != null && this.developInfo.contains(TempConstants.KEY_PRIVACY_POPUP))
        {
            isPrivacyPopup = this.developInfo.getInt(TempConstants.KEY_PRIVACY_POPUP) != 0;
        }
        else
        {
            // Params that were never loaded, or a missing key, mean no privacy popup.
            LogUtils.w(developInfo == null ?"this.developInfo is null" : "this.developInfo 中没有 TempConstants.KEY_SPLASH", TempConstants.KEY_PRIVACY_POPUP);
            isPrivacyPopup = false;
        }
        return isPrivacyPopup;
    }
}
