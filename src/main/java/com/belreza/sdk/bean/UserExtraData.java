/*
 * A mutable role record that the game fills through setters and then checks with isRight. isRight
 * tests the dataType range and four string fields; serverID, createTime, vipLv and moneyNum are
 * never validated.
 */
package com.belreza.sdk.bean;

import android.text.TextUtils;

import com.belreza.sdk.utils.LogUtils;

/**
 * 角色数据。dataType：1 选择服务器，2 创建角色，3 进入游戏，4 角色升级，5 退出游戏，6 VIP升级
 */
public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;
    private long createTime;//角色创建时间，单位：秒
    private int vipLv;
    private int moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * Every problem found is logged, so the caller's "see the log" hint has something to show.
     */
    public boolean isRight() {
        // Starts true and is only ever cleared, so every check below runs instead of stopping at
        // the first failure. For example, dataType 0 with an empty roleName logs two errors and
        // returns false.
        boolean right = true;
        // Accepts exactly the six types in the class comment. A dataType that was never set keeps
        // the int default 0 and fails here.
        if (dataType < 1 || dataType > 6) {
            LogUtils.e("UserExtraData", "dataType must be 1-6, now " + dataType);
            right = false;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so an unset field fails, while
        // a string of spaces passes.
        if (TextUtils.isEmpty(roleID)) {
            LogUtils.e("UserExtraData", "roleID is empty");
            right = false;
        }
        if (TextUtils.isEmpty(roleName)) {
            LogUtils.e("UserExtraData", "roleName is empty");
            right = false;
        }
        if (TextUtils.isEmpty(roleLevel)) {
            LogUtils.e("UserExtraData", "roleLevel is empty");
            right = false;
        }
        if (TextUtils.isEmpty(serverName)) {
            LogUtils.e("UserExtraData", "serverName is empty");
            right = false;
        }
        return right;
    }

    @Override
    public String toString() {
        // Includes every field, not just the validated ones, so a single log line shows the whole
        // record.
        return "UserExtraData{dataType=" + dataType + ", roleID='" + roleID + "', roleName='" + roleName
                + "', roleLevel='" + roleLevel + "', serverID=" + serverID + ", serverName='" + serverName
                + "', createTime=" + createTime + ", vipLv=" + vipLv + ", moneyNum=" + moneyNum + '}';
    }
}
