/*
 * Keeps one process-wide map from file prefix to channel value. init fills it once per prefix by
 * reading the installed APK through ChannelUtils, setChannelData can override an entry with a
 * value from a listener, and getDataFromMetaInf reads it, falling back to "0".
 */
package com.gz.sdk.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道管理类
 */
public class ChannelManager {
    //唯一实例化对象
    private static volatile ChannelManager instance;

    /**
     * Set by init and passed to listeners in setChannelData, so calling setChannelData before init
     * hands the listener a null context.
     */
    private Context mContext;
    //各文件前缀对应的渠道数据
    private Map<String, String> mDatas = null;

    private ChannelManager() {
        mDatas = new HashMap<>();
    }

    public static ChannelManager getInstance() {
        //双重锁校验单例
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public void init(@NonNull Context context, @NonNull List<String> filePrefixes) {
        mContext = context;
        for (String filePrefix : filePrefixes) {
            // A prefix already cached is not read again, so a repeated init neither rescans the
            // APK nor undoes an override made by setChannelData.
            if (!mDatas.containsKey(filePrefix)) {
                String number = ChannelUtils.getDataFromMetaInf(context, filePrefix);
                mDatas.put(filePrefix, number);
            }
        }
    }

    public String getDataFromMetaInf(@NonNull String filePrefix) {
        if (mDatas.containsKey(filePrefix)) {
            return mDatas.get(filePrefix);
        }
        // "0" is the same value ChannelUtils returns when no channel file is found, so callers
        // cannot tell an unloaded prefix from an empty one.
        return "0";
    }

    public void setChannelData(@NonNull String filePrefix,@NonNull IChannelListener logicChannel){
        String number = logicChannel.getChannelData(mContext);
        // An empty or null listener result leaves any earlier value for this prefix in place.
        if (!TextUtils.isEmpty(number)) {
            mDatas.put(filePrefix, number);
        }
    }
}
