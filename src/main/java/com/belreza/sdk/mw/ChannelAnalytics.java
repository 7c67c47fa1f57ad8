/*
 * Adapts the analytics interface to the channel's reporting. Of all the tracked events, only
 * account registration and role creation do anything; each is forwarded to the ReportManager
 * singleton, and every other event method has an empty body. isSupportMethod reports exactly those
 * two method names.
 */
package com.belreza.sdk.mw;

import android.app.Activity;
import android.util.Log;

import com.talletra.sdk.common.report.ReportManager;
import com.belreza.sdk.inter.IAnalytics;

public class ChannelAnalytics implements IAnalytics {
    private Activity mActivity;


    public ChannelAnalytics(Activity activity) {
        Log.e("TAG", "统计插件--------------");
        mActivity = activity;
    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void startTask(String level, String taskName) {

    }

    @Override
    public void failTask(String level) {

    }

    @Override
    public void finishTask(String level) {

    }

    @Override
    public void paySuccess(String orderID) {

    }

    @Override
    public void buy(String item, int number, double price) {

    }

    @Override
    public void use(String item, int number, double price) {

    }

    @Override
    public void bonus(String item, int number, double price, int pay_source) {

    }

    @Override
    public void register(String account) {
        Log.e("TAG", "触发注册广播-------------");
        // Passes the account string unchanged to the shared report singleton, with no null or
        // empty check here.
        ReportManager.getInstance().register(account);
    }

    @Override
    public void login(String account) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void levelup(int level) {

    }


    @Override
    public void retained(int days) {

    }

    @Override
    public void createRole(String roleId) {

        // Passes the role id unchanged to the same ReportManager singleton that register uses.
        ReportManager.getInstance().createRole(roleId);
    }

    /**
     * Only register and createRole, the two events forwarded to ReportManager, are supported.
     */
    @Override
    public boolean isSupportMethod(String name) {
        return "register".equals(name) || "createRole".equals(name);
    }

}
