/*
 * Forwards game events (activation, register, login, role creation, payment, page resume and
 * pause) to up to three attribution SDKs through GDTAction/ActionUtils, AppLog/GameReportHelper
 * and TurboAgent. On every call it checks ChannelConstant.initParams to decide which SDKs receive
 * an event, while three flags loaded in initConfig gate whole groups of events. init has to run
 * first, because it loads those flags and starts each enabled SDK; the other methods call the SDK
 * entry points directly. A payment is reported only after a server check through AppConfigAdvUtil
 * answers with a nonzero state.
 */
package com.talletra.sdk.common.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.interfaces.CheckPayReportCallback;
import com.talletra.sdk.common.utils.AppConfigAdvUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

/**
 * 上报管理器
 */
public class ReportManager {


    /**
     * Channel id copied from initParams during init and empty until then; it is also passed to
     * GDTAction.init.
     */
    public String mChannelId = "";
    public String mPlatformChannel = "";
    /**
     * Lazily created on the first getInstance call.
     */
    private static ReportManager mReportManager;

    /**
     * Becomes true once onGDTResume logs START_APP; init checks it so that a later init does not
     * log the start again.
     */
    private boolean isGDTOnResume = false;
    /**
     * Set by init when GDT is enabled; until then onGDTResume does nothing.
     */
    private boolean isGDTOnApplicationCreate = false;

    /**
     * The gate flags start as true so that the first init runs; initConfig then replaces them with
     * the configured values.
     */
    private boolean reportActivate = true;
    private boolean reportReg = true;
    private boolean reportOrder = true;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (mReportManager == null) {
            mReportManager = new ReportManager();
        }
        return mReportManager;
    }


    /**
     * 初始化广告上报
     *
     * @param context
     */
    public void init(Context context) {
        // Once initConfig has loaded reportActivate as false, later init calls do nothing at all,
        // including SDK startup.
        if (!reportActivate) {
        } else {
            //初始化config
            initConfig();
            LogUtils.i("广告上报init=================");
            mChannelId = ChannelConstant.initParams.getChannelId();
            LogUtils.d("广告 uploadmanager init channel =" + mChannelId);


            // 如果开启广点通广告
            if (ChannelConstant.initParams.isOpenAdTx()) {
                //广点通
                LogUtils.i("广告上报广点通init=================");
                // Must be set before onGDTResume runs, because that method logs only when this
                // flag is true.
                isGDTOnApplicationCreate = true;
                GDTAction.init(SDKUtils.getApp(), ChannelConstant.initParams.getAdTxAction(), ChannelConstant.initParams.getAdTxKey(), mChannelId);

                if (!isGDTOnResume) {
                    onGDTResume();
                }
            }

            if (ChannelConstant.initParams.isOpenJl()) {
                LogUtils.i("广告上报巨量init=================");
                //巨量
                InitConfig config = new InitConfig(ChannelConstant.initParams.getJlAppid(), ChannelConstant.initParams.getJlChannel());
                config.setUriConfig(0);
                // The no-op logger discards the SDK's log output.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {

                    }
                });
                config.setEnablePlay(true);
                config.setAutoStart(true);
                config.setAutoTrackEnabled(true);

                // The SDK is started now and again below when the OAID arrives, both times with
                // the same config.
                AppLog.init(context, config);
                //获取到oaid后再次初始化sdk
                AppLog.setOaidObserver(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                        // A null OAID is only logged, and the first init stays in effect.
                        if (oaid != null) {
                            AppLog.init(context, config);
                            LogUtils.i("AppLog oaid is " + oaid.id);
                        } else {
                            LogUtils.i("AppLog oaid is null");
                        }
                    }
                });


            }

            if (ChannelConstant.initParams.isOpenKuaishou()) {
                // 快手
                LogUtils.i("广告上报快手init=================");
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(ChannelConstant.initParams.getKuaishouAppid())
                        .setAppName(ChannelConstant.initParams.getKuaishouAppname())
                        .setAppChannel(ChannelConstant.initParams.getChannelId())
                        .setEnableDebug(true)
                        .build());

                // Activation is sent right after startup, on every init that reaches this branch.
                TurboAgent.onAppActive();
                // This callback only logs the OAID value.
                TurboAgent.registerOAIDListener(context, new OAIDListener() {
                    @Override
                    public void OnOAIDValid(String s) {
                        //这里返回的OAID仅用于日志输出
                        LogUtils.d("the kuaishou oaid is:" + s);
                    }
                });
                LogUtils.d("kuaishou appid = " + ChannelConstant.initParams.getKuaishouAppid() + " kuaishou appname = " + ChannelConstant.initParams.getKuaishouAppname());
            }
        }
    }


    /**
     * initConfig
     */
    private void initConfig() {
        reportActivate = ChannelConstant.initParams.isReportActivate();
        reportReg = ChannelConstant.initParams.isReportReg();
        reportOrder = ChannelConstant.initParams.isReportOrder();
        //默认先上报激活，才上报注册
        if (!reportActivate) {
            // Activation gates everything else: for example, activate=false with reg=true and
            // order=true ends as false, false, false, which turns off register, login, role and
            // pay reporting.
            reportReg = false;
            reportOrder = false;
        }
        LogUtils.d("广告initConfig reportActivate=" + reportActivate + " reportReg=" + reportReg + " reportOrder=" + reportOrder);
    }

    /**
     * 注册事件
     *
     * @param account
     */
    public void register(String account) {
        // register, login and createRole all share this reportReg gate.
        if (!reportReg) {

        } else {
            Log.e("TAG", "触发注册广播-------------1");
            LogUtils.d("上报register=================account" + account);
            if (ChannelConstant.initParams.isOpenAdTx()) {
                ActionUtils.onRegister(account, true);
                LogUtils.i("广告上报广点通 register=================");
            }
            if (ChannelConstant.initParams.isOpenJl()) {
                GameReportHelper.onEventRegister(account, true);
                LogUtils.i("广告上报巨量 register=================" + account);
            }
            if (ChannelConstant.initParams.isOpenKuaishou()) {
                TurboAgent.onRegister();
                LogUtils.i("广告上报快手 register=================");
            }
        }
    }

    /**
     * 登录事件
     *
     * @param method
     */
    public void login(String method, final String uid) {
        if (!reportReg) {

        } else {
            LogUtils.d("上报login=================");
            if (ChannelConstant.initParams.isOpenAdTx()) {
                // GDT gets the login method with false, while AppLog gets the uid; TurboAgent
                // receives no login event.
                ActionUtils.onLogin(method, false);
                LogUtils.i("广告上报广点通 login=================");
            }
            // 巨量SDK
            if (ChannelConstant.initParams.isOpenJl()) {
                // uid + "" turns a null uid into the text "null".
                GameReportHelper.onEventLogin(uid + "", true);
                LogUtils.i("广告上报巨量 login=================");
            }
        }
    }


    /**
     * 创建角色事件
     *
     * @param roleId
     */
    public void createRole(String roleId) {
        if (!reportReg) {

        } else {
            LogUtils.d("上报createRole=================");
            if (ChannelConstant.initParams.isOpenAdTx()) {
                ActionUtils.onCreateRole(roleId);
                LogUtils.i("广告上报广点通 createRole=================");
            }
            // 巨量SDK
            if (ChannelConstant.initParams.isOpenJl()) {
                GameReportHelper.onEventCreateGameRole(roleId);
                LogUtils.i("广告上报巨量 createRole=================");
            }
        }
    }


    /**
     * 支付事件
     */
    public void pay(final String orderId, final String productName, final String productDesc, final String productId, final int buyNum, final String payChannel,
                    final int payAmount, final String payWay) {
        LogUtils.d("上报pay=================1");
        // When reportOrder is false, the server check is skipped as well as the reporting.
        if (!reportOrder) {

        } else {
            LogUtils.d("上报pay=================2");
            // All SDK reporting happens inside this callback, so it waits until the order check
            // delivers a state.
            AppConfigAdvUtil.checkMediaPayReport(orderId, new CheckPayReportCallback() {
                @Override
                public void report(int state) {
                    LogUtils.d("上报pay=================" + " state=" + state);
                    // Any nonzero state leads to reporting; a state of 0 reports nothing for this
                    // order.
                    if (state != 0) {

                        if (ChannelConstant.initParams.isOpenAdTx()) {
                            // GDT receives the amount times 100 with currency CNY, so a payAmount
                            // of 6 is sent as 600, while AppLog and TurboAgent receive 6
                            // unchanged.
                            ActionUtils.onPurchase(productName, productDesc, productId, buyNum, payChannel, "CNY", payAmount * 100, true);
                            LogUtils.i("广告上报广点通 pay=================");
                            // 修改服务端广告参数上报状态
                            AppConfigAdvUtil.updateMediaPayReport(orderId);
                        }

                        // payWay + "" turns null into "null"; this branch, like the other two,
                        // calls updateMediaPayReport, so with all three SDKs enabled the same
                        // order is updated three times.
                        if (ChannelConstant.initParams.isOpenJl()) {
                            // 巨量SDK
                            GameReportHelper.onEventPurchase(productDesc, productName, productId, buyNum,
                                    payWay + "", "¥", true, payAmount);
                            LogUtils.i("广告上报巨量 pay=================" + payAmount);
                            AppConfigAdvUtil.updateMediaPayReport(orderId);
                        }
                        if (ChannelConstant.initParams.isOpenKuaishou()) {
                            // 快手
                            TurboAgent.onPay(payAmount);
                            LogUtils.i("广告上报快手 pay=================" + payAmount);
                            AppConfigAdvUtil.updateMediaPayReport(orderId);
                        }
                    }
                }
            });


        }
    }


    /**
     * onResume生命周期
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // Resume and pause go only to AppLog and TurboAgent; GDT's start event goes through
        // onGDTResume instead.
        if (!reportActivate) {

        } else {
            LogUtils.d("上报onResume=================");
            if (ChannelConstant.initParams.isOpenJl()) {
                AppLog.onResume(activity);
                LogUtils.i("广告上报巨量 onResume=================");
            }
            if (ChannelConstant.initParams.isOpenKuaishou()) {
                TurboAgent.onPageResume(activity);
                LogUtils.i("广告上报快手 onResume=================");
            }
        }
    }

    /**
     * onPause生命周期
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        if (!reportActivate) {

        } else {
            if (ChannelConstant.initParams.isOpenJl()) {
                AppLog.onPause(activity);
                LogUtils.i("广告上报巨量 onPause=================");
            }
            if (ChannelConstant.initParams.isOpenKuaishou()) {
                TurboAgent.onPagePause(activity);
                LogUtils.i("广告上报快手 onPause=================");
            }
        }
    }

    /**
     * 广点通生命周期函数，上报启动事件
     */
    public void onGDTResume() {
        // Does nothing until init has started GDT; after that, each call logs START_APP again.
        if (isGDTOnApplicationCreate) {
            isGDTOnResume = true;
            GDTAction.logAction("START_APP");
            LogUtils.d(" onGDTResume=========== gdt");
            LogUtils.i("广告上报广点通 onGDTResume=================");
        }
    }
}
