/*
 * Checks how an app has integrated the SDK. It compares the manifest's permissions and activities
 * with the SDK's required lists, and it records each SDK or lifecycle method name when it is first
 * called, together with the time of that call. Recorded names are saved as one comma-joined string
 * under "apiStatus" in the "AllApiStatus" preferences. Saving happens on each host onPause, in
 * checkApiList, and when "onExitResult" is first recorded. The saved names are read back into
 * apiOldList after the first "onResume" recorded in a process. checkApiList turns both lists into
 * a 0/1 map for TempSDKDefaultSDK, and checkApiTime shows a delayed dialog when "init" was not
 * recorded before onStart and onResume.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.ActivityCallbackAdapter;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.impl.TempSDKDefaultSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK接口检查工具类
 */
public class TempCheckUtils {

    private static TempCheckUtils instance = null;

    /**
     * apiList holds names recorded in this run, and apiOldList holds names loaded from earlier
     * runs. apiTimeList maps each name to the time of its first recorded call, in milliseconds.
     * Both lists are read and changed by the background save/read threads as well, so they are
     * copy-on-write lists.
     */
    public List<String> apiList = new CopyOnWriteArrayList<>();
    private List<String> apiOldList = new CopyOnWriteArrayList<>();
    public Map<String, Long> apiTimeList = new HashMap<>();

    /**
     * The instance is created on the first call, so the constructor's activity callback is
     * registered only when getInstance is first used.
     */
    public static TempCheckUtils getInstance() {
        if (instance == null) {
            instance = new TempCheckUtils();
        }
        return instance;
    }

    /**
     * The callback passed to setActivityCallback starts a background save of the recorded names on
     * every host onPause.
     */
    public TempCheckUtils() {

        // onPause时保存接口调用状态
        TempSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                super.onPause();

                saveApiStatus();
            }
        });
    }

    /**
     * 检查Manifest配置文件中的权限配置
     */
    public boolean checkPermission() {
        boolean isAllPermission = true;

        try {

            // 获取采集设备信息需要的权限
            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo pack = TempSDK.getInstance()
                    .getApplication()
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Each SDK permission is compared with the manifest's requested permissions. A missing
            // one makes the result false, but the loop goes on so that every missing permission is
            // logged.
            // A manifest without permissions gives null: then every SDK permission is missing.
            String[] permissionStrings = pack.requestedPermissions != null ? pack.requestedPermissions : new String[0];

            LogUtils.e("Permissions Check", ">>>>>>>>>Checking Permission start>>>>>>>>");

            List<String> permissionList = java.util.Arrays.asList(permissionStrings);
            // Names are compared as exact strings with List.contains, so a permission counts as
            // present only when it appears in the manifest spelled exactly the same.
            for (String permission : TempConstants.SDK_PERMISSIONS) {
                if (!permissionList.contains(permission)) {
                    isAllPermission = false;
                    LogUtils.e("Check Permissions ", "\"" + permission + "\" isn't configed!");
                }
            }

            LogUtils.e("Permissions Check ", "<<<<<<<<Check  Permission end<<<<<<<<");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isAllPermission = false;
        }

        return isAllPermission;
    }

    /**
     * 检查Manifest配置文件中的Activity配置
     */
    public boolean checkActivities() {
        boolean isAllActivity = true;
        try {
            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo pack = TempSDK.getInstance()
                    .getApplication()
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pack.activities;
            List<String> activityNames = new ArrayList<>();
            // Manifest names are fully qualified class names and are compared with SDK_ACTIVITIES
            // by exact string.
            for (ActivityInfo activityInfo : activityInfos) {
                activityNames.add(activityInfo.name);
            }

            LogUtils.e("Acitivtys Check ", ">>>>>>>>Checking Acitivtys config start>>>>>>>>");

            // Each required activity missing from the manifest is logged and makes the result
            // false; the loop does not stop at the first miss.
            for (String activityName : TempConstants.SDK_ACTIVITIES) {
                if (!activityNames.contains(activityName)) {
                    isAllActivity = false;
                    LogUtils.e("Acitivtys Check ", "\"" + activityName + "\"isn't configed, it must be configed");
                }
            }

            LogUtils.e("Acitivtys Check ", "<<<<<<<Check Acitivtys config end<<<<<<<<");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isAllActivity = false;
        }
        return isAllActivity;
    }

    /**
     * 不在忽略列表中的渠道只输出无需检查Activity的提示
     */
    public void checkGameActivity(Activity activity) {
        List<Integer> ignoreChannelIDList = java.util.Arrays.asList(TempConstants.IGNORE_CHANNELIDS);
        // getCurrChannel's int is autoboxed before contains is called on the Integer list. Output
        // appears only for channels not in IGNORE_CHANNELIDS; channels in the list produce
        // nothing.
        if (!ignoreChannelIDList.contains(DevelopInfoUtils.getInstance().getCurrChannel())) {
            Log.w("temp sdk ==> ", "channel(" + DevelopInfoUtils.getInstance().getCurrChannel() + ") 不需要检查Activity");
            LogUtils.w("channel(" + DevelopInfoUtils.getInstance().getCurrChannel() + ") 不需要检查Activity");
        }
    }

    /**
     * 检查launchMode configure
     */
    private boolean checkLaunchMode(Activity activity) {
        try {

            LogUtils.e("LaunchModel Check", ">>>>>>>>>Checking launchModel start>>>>>>>>");

            String packageName = TempSDK.getInstance().getApplication().getPackageName();
            PackageInfo pack = TempSDK.getInstance()
                    .getApplication()
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pack.activities;
            ActivityInfo targetActivityInfo = null;
            for (ActivityInfo activityInfo : activityInfos) {
                // The manifest entry is matched by the runtime class name of the activity. The
                // result is true only when that entry declares singleTask; a missing entry or any
                // exception gives false.
                if (activityInfo.name.equals(activity.getClass().getName())) {
                    targetActivityInfo = activityInfo;
                    break;
                }
            }
            if (targetActivityInfo != null && targetActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                LogUtils.e("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");
                return true;
            }
            LogUtils.e("LaunchMode", "singleTask！请正确配置");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e("LaunchModel Check", "<<<<<<<Checking launchModel end<<<<<<<");

        return false;
    }

    /**
     * 设置接口调用记录
     */
    public void setApiList(String api) {
        // A name is recorded at most once per process, and not at all if it was loaded from saved
        // status, so apiTimeList keeps the time of the first call. For example, init at 1000 and
        // again at 3000 leaves 1000.
        if (!apiList.contains(api) && !apiOldList.contains(api)) {
            apiList.add(api);
            apiTimeList.put(api, getCurrentDate());
            // onResume's time is already stored at this point, so checkApiTime can compare it.
            // readApiStatus fills apiOldList on a background thread, so names loaded there count
            // only for later checks.
            if (api.equals("onResume")) {
                checkApiTime();
                readApiStatus();
            }
            // onExitResult is appended to the saved string at once, so it is stored without
            // waiting for the next onPause.
            if ("onExitResult".equals(api)) {
                saveApiStatus(api);
            }
        }
    }

    /**
     * 获取当前时间戳
     */
    private Long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * 检查sdk接口是否都调用了
     */
    public boolean checkApiList() {
        List<String> cpApiList;
        boolean isAll = true;
        Map<String, String> apiData = new HashMap<>();

        // In this first group, any name never called makes the result false and is mapped to "0";
        // called names map to "1".
        cpApiList = Arrays.asList("init", "login", "logout", "submitExtraData", "exit");
        for (String api : cpApiList) {
            if (!apiList.contains(api) && !apiOldList.contains(api)) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                isAll = false;
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }

        // 回调接口未调用不影响检查结果
        cpApiList = Arrays.asList("onInitResult", "onAuthResult", "onLogout", "onExitResult", "onPayResult");
        for (String api : cpApiList) {
            if (!apiList.contains(api) && !apiOldList.contains(api)) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }

        cpApiList = Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onBackPressed", "onActivityResult", "onConfigurationChanged");
        for (String api : cpApiList) {
            // The two extra conditions always send onConfigurationChanged and onBackPressed to the
            // else branch, so they are reported as "1" and never make the result false.
            if (!apiList.contains(api) && !apiOldList.contains(api)
                    && !api.equals("onConfigurationChanged") && !api.equals("onBackPressed")) {
                LogUtils.e("接口检查", api + "接口还没调用,请检查是否正确接入！");
                isAll = false;
                apiData.put(api, "0");
            } else {
                apiData.put(api, "1");
            }
        }
        // 保存调用过的api
        saveApiStatus();
        // apiData has one entry for each of the 20 names checked above, each "0" or "1".
        TempSDKDefaultSDK.getInstance().checkAllApi(apiData);
        return isAll;
    }

    /**
     * 检查生命周期接口
     */
    public void checkApiTime() {
        // Only the first recorded time of "init" is compared with the times of "onStart" and
        // "onResume". For example, init at 1500 and onStart at 1200 gives 1500 > 1200, so the
        // onStart dialog is shown; the return means at most one dialog appears per check.
        Long initTime = Long.valueOf(0);
        if (apiTimeList.containsKey("init")) {// 检查初始化、onCreate接口时间不能晚于onStart、onResume
            initTime = apiTimeList.get("init");

            Long onStartTime = Long.valueOf(0);
            if (apiTimeList.containsKey("onStart")) {
                onStartTime = apiTimeList.get("onStart");
                if (initTime > onStartTime) {
                    LogUtils.e("yqfm".toUpperCase() + "SDK_init", "sdk的init、onCreate接口不能迟于onStart");
                    displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onStart", 1500);
                    return;
                }
            }

            Long onResumeTime = Long.valueOf(0);
            if (apiTimeList.containsKey("onResume")) {
                onResumeTime = apiTimeList.get("onResume");
                if (initTime > onResumeTime) {
                    LogUtils.e("yqfm".toUpperCase() + "SDK_init", "sdk的init、onCreate接口不能迟于onResume");
                    displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onResume", 1500);
                    return;
                }
            }
            Log.d("yqfm".toUpperCase() + "SDK_init", "初始化的时间点正确！");
        } else {
            LogUtils.e("yqfm".toUpperCase() + "SDK_init", "onResume结束，但没执行sdk的init、onCreate！");
            displayDialog("生命周期提示", "生命周期接入不正确：onResume在sdk的init、onCreate之前执行", 1500);
        }
    }

    /**
     * 延时弹出提示dialog
     *
     * @param time 延时毫秒数
     */
    private void displayDialog(final String title, final String errorMsg, int time) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. When called from setApiList on onResume, the dialog appears after the delay,
        // here 1500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlertDialogHelper.apiError(title, errorMsg);
            }
        }, time);
    }

    /**
     * 指定渠道或开启了接口检查时需要显示检查提示
     */
    public static boolean showApiCheckDialog() {
        int channelId = DevelopInfoUtils.getInstance().getCurrChannel();
        int isCheck = DevelopInfoUtils.getInstance().getSdkCheck();
        // The result is true for channel 1788, or whenever getSdkCheck returns any non-zero value.
        return channelId == 1788 || isCheck != 0;
    }

    /**
     * 读取保存的apiStatus
     */
    private void readApiStatus() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sharedPreferences = TempSDK.getInstance()
                        .getApplication()
                        .getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String apiStatus = sharedPreferences.getString("apiStatus", null);
                if (apiStatus != null) {
                    // The saved string is split back into names: "init,login" adds "init" and
                    // "login" to apiOldList.
                    List<String> list = Arrays.asList(apiStatus.split(","));
                    apiOldList.addAll(list);
                }
            }
        }).start();
    }

    /**
     * 保存所有api状态
     */
    private void saveApiStatus() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences sharedPreferences = TempSDK.getInstance()
                        .getApplication()
                        .getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                // Names present in both lists are first removed from apiOldList, so the merged
                // string lists each of them once. For example, apiList [init, login] and
                // apiOldList [login, exit] give "init,login,exit".
                for (String api : apiList) {
                    if (apiOldList.contains(api)) {
                        apiOldList.remove(api);
                    }
                }
                List<String> list = new ArrayList<>();
                list.addAll(apiList);
                list.addAll(apiOldList);
                String apiStatus;
                StringBuilder sBuilder = new StringBuilder();
                for (String api : list) {
                    sBuilder.append(api + ",");
                }
                String sbString = sBuilder.toString();
                // Nothing recorded and nothing loaded: nothing to save.
                if (sbString.isEmpty()) {
                    return;
                }
                // Drops the trailing comma that the loop leaves after the last name.
                apiStatus = sbString.substring(0, sbString.length() - 1);
                Editor editor = sharedPreferences.edit();
                editor.putString("apiStatus", apiStatus);
                editor.commit();
            }
        }).start();
    }

    /**
     * 每调用一个新接口，保存一次状态
     */
    private void saveApiStatus(final String api) {
        // A null or empty name starts no thread and is not saved.
        if (!TextUtils.isEmpty(api)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SharedPreferences sharedPreferences = TempSDK.getInstance()
                            .getApplication()
                            .getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                    String apiStatus = sharedPreferences.getString("apiStatus", null);
                    // The name is looked for with a substring test on the whole saved string; it
                    // is appended only when that test fails.
                    if (TextUtils.isEmpty(apiStatus) || (!apiStatus.contains(api))) {
                        if (TextUtils.isEmpty(apiStatus)) {
                            apiStatus = api;
                        } else {
                            // Avoids writing a double comma when the stored string already ends
                            // with one.
                            if (apiStatus.endsWith(",")) {
                                apiStatus += api;
                            } else {
                                apiStatus += ("," + api);
                            }
                        }
                        Editor editor = sharedPreferences.edit();
                        editor.putString("apiStatus", apiStatus);
                        editor.commit();
                    }
                }
            }).start();
        }
    }

}
