package com.talletra.sdk.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talletra.sdk.common.utils.LogUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信小程序调用工具类
 */
public class WxUtils {

    //微信 小程序支付 调起接口
    public static void openMiniProgramPay(Context context, String url) {
        //解析url中的小程序参数
        Map<String, String> paramMap = explainUrl(url);

        // An empty url gives null here; a url with no key=value pair gives an empty map instead,
        // so appId and the other values below are null.
        if (paramMap == null) {
            LogUtils.e("解析url失败");
            return;
        }

        String appId = paramMap.get("appId");
        String userName = paramMap.get("lcxId");
        String appName=null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            // loadLabel yields the user-visible app name; any exception leaves appName null, so no
            // gameName is appended.
            appName = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        LogUtils.i("appName:"+appName);
        String path = paramMap.get("path");
        if (!TextUtils.isEmpty(appName)){
            // Extras are joined with '&', e.g. path p?x=1 and label Demo give p?x=1&gameName=Demo;
            // the label is not URL-encoded.
            path=path+"&gameName="+appName;
        }
        if (paramMap.containsKey("tokenid")){
            path=path+"&tokenid="+paramMap.get("tokenid");
        }
        String miniprogramType = paramMap.get("type");

        LogUtils.i("启动小程序支付：", "appId:" + appId, "userName:" + userName, "path:" + path,
                "miniprogramType:" + miniprogramType);

        Uri localUri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");

        // Projection, selection and sort order are null; the four values go in selectionArgs in
        // the order appId, userName (from lcxId), path, type.
        Cursor localCursor = context.getContentResolver().query(localUri, null, null,
                new String[]{appId, userName, path, miniprogramType}, null);

        if (localCursor != null) {
            LogUtils.i("query 不为空");
            localCursor.close();
        }
    }

    //解析url 获取拉起小程序参数
    private static Map<String, String> explainUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            Log.e("channel sdk ==>", "url 为空");
            return null;
        }

        //fgpay://appId=<appId>&lcxId=<lcxId>&path=pages/payOrder/payOrder
        String[] tempParams = url.substring("fgpay://".length()).split("&");
        Map<String, String> paramMap = new HashMap<>();

        if (tempParams != null && tempParams.length > 0) {
            for (String s : tempParams) {
                //appId=<appId>  lcxId=<lcxId>
                if (s.contains("=")) {
                    // Each piece is split at every '='. A later duplicate key replaces an earlier
                    // one, and a piece ending in '=' such as tokenid= yields a one-element array,
                    // so temp[1] throws.
                    String[] temp = s.split("=");
                    // For path a third part is rejoined, e.g. path=pages/a?b=c splits into path,
                    // pages/a?b and c and is stored as pages/a?b=c; anything past a second '=' in
                    // path, or past the first '=' in any other key, is dropped.
                    if ("path".equals(temp[0])) {
                        //path 自身可能带一个 "key=value" 参数
                        paramMap.put(temp[0], temp.length > 2 ? temp[1] + "=" + temp[2] : temp[1]);
                    } else {
                        paramMap.put(temp[0], temp[1]);
                    }
                }
            }
        } else {
            Log.e("channel sdk ==>", "小程序参数为空");
            return null;
        }
        return paramMap;
    }

    /**
     * 把当前程序注册到微信
     * @param context
     * @param appid 微信开放平台app id
     * @return
     */
    public static boolean register(Context context, final String appid)
    {
        boolean result = false;
        if (context == null) {
            LogUtils.e("MicroMsg.SDK.MMessage", "send fail, invalid argument");
            return false;
        }

        String selfPermission = "com.tencent.mm.permission.MM_MESSAGE";

        Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");

        String packageName = context.getPackageName();
        int sdkVersion = Build.VERSION.SDK_INT;
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", packageName);
        String content = "weixin://registerapp?" + "appid=" + appid;
        intent.putExtra("_mmessage_content", content);
        long supportContentType = 0;
        intent.putExtra("_mmessage_support_content_type", supportContentType);
        // The checksum is computed from the same content string, SDK level and package name placed
        // in the extras above.
        intent.putExtra("_mmessage_checksum", generateChecksum(content, sdkVersion, packageName));

        // Only receivers holding the given permission get this broadcast; true is returned once it
        // is sent, with no confirmation of delivery.
        context.sendBroadcast(intent, selfPermission);
        LogUtils.d("MicroMsg.SDK.MMessage", "send mm message, intent=" + intent + ", perm=" + selfPermission);
        return true;
    }

    //计算 校验和
    public static byte[] generateChecksum(String content, int sdkVer, String packageName)
    {
        // The input is content, then the SDK level, then the package name, then a fixed suffix:
        // content ab, level 30 and package p give ab30p followed by the suffix.
        StringBuffer bld = new StringBuffer();
        if (content != null) {
            bld.append(content);
        }
        bld.append(sdkVer);
        bld.append(packageName);
        bld.append("mMcShCsTr");

        String sha1 = bld.toString().substring(1, 9);
        // The result is the bytes of the 32-character lowercase hex text, not the 16 raw digest
        // bytes.
        return md5Hex(sha1.getBytes()).getBytes();
    }

    //计算md5 值
    public static final String md5Hex(byte[] input)
    {
        // Stays null when MessageDigest throws, since the catch below is empty.
        String result = null;
        char[] hexChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] data = md.digest();

            int length = data.length;
            char[] dataChars = new char[length * 2];
            int idx = 0;

            for (int i = 0; i < length; i++)
            {
                byte b = data[i];
                // Each digest byte becomes two hex digits, high nibble first, e.g. 0xA7 gives
                // "a7"; >>> on a negative byte sign-extends, but the 0xF mask keeps only the
                // wanted nibble.
                dataChars[(idx++)] = hexChars[((b >>> 4 & 0xF))];
                dataChars[(idx++)] = hexChars[(b & 0xF)];
            }

            result = new String(dataChars);
        } catch (Exception localException) {
        }
        return result;
    }
}
