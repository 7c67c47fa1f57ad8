/*
 * Reports a player's role data to the SDK's submit URL. submitData copies the role, server, VIP
 * and create-time fields of a UserExtraData into a map. It adds app and channel ids, the user
 * token, an action name chosen by data type, the current time and SDK version fields, then sorts
 * by key, signs the map and posts it on the AsyncTask thread pool. The reply goes to
 * parseSubmitResult on the main thread, which only logs success or failure.
 */
package com.belreza.sdk.subData;

import android.os.AsyncTask;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TempSubmitData {

    /**
     * Action names sent in the "action" field; roleLogin is also the fallback for unlisted data
     * types.
     */
    private static final String ACTION_ENTER_SERVER   = "roleLogin";// 进入服务器
    private static final String ACTION_LEVEL_UP       = "roleUp";  // 角色升级
    private static final String ACTION_CREATEROLE     = "createRole";  //创建角色
    private static final String ACTION_LOGOUT         = "logout";        //角色退出（主界面）
    private static final String ACTION_VIP_LEVEL      = "vipUp";     //VIP等级

    public static void submitData(UserExtraData userExtraData){
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId",DevelopInfoUtils.getInstance().getAppID() + "");

            params.put("channelId",DevelopInfoUtils.getInstance().getCurrChannel() + "");
            params.put("roleID", userExtraData.getRoleID());  // 角色id
            params.put("roleName", userExtraData.getRoleName());   // 角色名字
            params.put("roleLevel", userExtraData.getRoleLevel());  // 角色等级
            params.put("serverID", userExtraData.getServerID() + "");
            params.put("serverName", userExtraData.getServerName());

            params.put("createTime", userExtraData.getCreateTime()+"");
            params.put("vipLevel", userExtraData.getVipLv() + "");
            UToken uToken=TempSDK.getInstance().getUToken();
            // Without a current token the field is sent as an empty string instead of being left
            // out.
            params.put("uToken", uToken!=null?uToken.getuToken():"");
            String action;
            // The data type picks the action: 4 gives "roleUp" and 6 gives "vipUp", while 0, 1 or
            // any unlisted value is sent as roleLogin.
            switch (userExtraData.getDataType()) {
                case 2: // 创建角色
                    action = ACTION_CREATEROLE;
                    break;
                case 3: // 进入服务器
                    action = ACTION_ENTER_SERVER;
                    break;
                case 4: // 角色升级
                    action = ACTION_LEVEL_UP;
                    break;
		        case 5: // 角色退出
			        action = ACTION_LOGOUT;
			        break;
                case 6: // VIP等级提升
                    action = ACTION_VIP_LEVEL;
                    break;
                default:
                    action = ACTION_ENTER_SERVER;
            }
            params.put("action", action);
            params.put("time", "" + (System.currentTimeMillis()/1000));
            HttpParamsUtils.getSDKVersionParams(params); //默认加入sdk相关参数
            // Sorting comes after every field except sign is in place, so the MD5 sign is computed
            // over the sorted full set; sign is appended afterwards.
            params = JsonUtils.sortMapByKey(params);     //按key排序
            String sign = JsonUtils.reqDataMD5(params);
            params.put("sign", sign);
            LogUtils.d("request params is :" + params.toString(), "url:"+TempSDK.getInstance().getURL(TempConstants.KEY_SUBMIT_URL));
            RequestParams requestParams = new RequestParams(params, TempSDK.getInstance().getURL(TempConstants.KEY_SUBMIT_URL));
            RequestTask requestTask = new RequestTask(new ReqResult() {
                @Override
                public void requestResult(final String result) {
                    // The raw reply is moved to the main thread before it is parsed.
                    TempSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parseSubmitResult(result);
                        }
                    });

                }
            });
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
        } catch (Exception e) {
            // Any exception while building or sending, such as a null userExtraData, is printed
            // and swallowed, and nothing reaches the caller.
            e.printStackTrace();
        }
    }
    /**
     * 处理上报数据返回结果
     *
     * @param submitResult “code”为状态码，返回0为上报成功，其它返回为上报失败
     */
    private static void parseSubmitResult(String submitResult) {
        LogUtils.d("submit result", submitResult);
        // A null reply is ignored; an empty or non-JSON reply throws in the JSONObject constructor
        // and is caught below.
        if (submitResult == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(submitResult);
            // getInt throws when code is missing; the catch prints it and nothing more is logged.
            int state = jsonObj.getInt("code");
            switch (state) {
                case 0:
                    // data is read as a string and checked for braces first, so a non-object data
                    // such as a plain message is skipped instead of making getJSONObject throw;
                    // success is logged only when data looks like an object.
                    String string = jsonObj.getString("data");
                    if (string.contains("{") && string.contains("}")) {
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        LogUtils.e("submitExtraData", "temp".toUpperCase()+"SDk SubmitExtraData is success ！" + jsonData.toString());
                    }
                    break;
                default:
                    LogUtils.e("submitExtraData", "temp".toUpperCase()+"SDk SubmitExtraData is fail ！" + state);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
