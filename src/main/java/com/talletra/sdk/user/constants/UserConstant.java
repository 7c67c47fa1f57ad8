package com.talletra.sdk.user.constants;

import com.talletra.sdk.user.activity.EdittextActivity;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.wx.activity.ChannelWxActivity;

public class UserConstant {
    /**
     * Activities of the user module that must be declared in the manifest (checked by
     * SDKCheckUtils.checkActivitiesConfig through ChannelUserCenter.getUserCenterAllActivities).
     */
    public static final String[] ACTIVITYS = {
            UserContainerActivity.class.getName(),
            EdittextActivity.class.getName(),
            ChannelWxActivity.class.getName()
    };
}
