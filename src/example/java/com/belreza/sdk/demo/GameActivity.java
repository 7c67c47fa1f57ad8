/*
 * The game's single Activity, which routes every SDK call through TempGameCenter. onCreate tells
 * the SDK about creation, builds one button per action and sets a listener that records each
 * callback in CALLBACKS and prints it. It then shows the privacy agreement, and only its onAgree
 * calls init. DemoRun calls the same public action methods the buttons use, so both share one
 * path. The lifecycle overrides pass each event to the TempGameCenter method of the same name.
 */
package com.belreza.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDKListener;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A demo game, the Activity the splash opens (manifest meta-data YQFM_GAME_ACTIVITY): it sets a listener that prints
 * every SDK callback, asks for the privacy agreement, inits the SDK, offers a button per SDK call and forwards its
 * lifecycle to the SDK.
 */
public class GameActivity extends Activity {
    /** Every SDK callback heard so far, as printed ("onAuthResult ..."). */
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * The "[who] what" format DemoRun's output uses too.
     */
    static void print(String who, String what) {
        System.out.println("[" + who + "] " + what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported to the SDK before the listener is set and before init runs.
        TempGameCenter.onCreate();
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "Login", this::login);
        addButton(buttons, "Role data", () -> submitRole(3));
        addButton(buttons, "Pay 6", () -> pay("gem60", "60 gems", 6));
        addButton(buttons, "Account center", this::accountCenter);
        addButton(buttons, "Logout", this::logout);
        addButton(buttons, "Exit", this::exit);
        setContentView(buttons);

        // Each override calls super first, then records a line starting with the callback's name,
        // which DemoRun's count matches by prefix.
        TempGameCenter.setSDKListener(new TempSDKListener() {
            @Override public void onResult(int code, String msg) { super.onResult(code, msg); heard("onResult " + code + " " + msg); }
            @Override public void onInitResult(InitResult r) { super.onInitResult(r); heard("onInitResult " + r); }
            @Override public void onAuthResult(UToken t) {
                super.onAuthResult(t);
                // Auth lines carry success, uid and token so logins can be told apart in the
                // output.
                heard("onAuthResult suc=" + t.isSuc() + " uid=" + t.getUid() + " uToken=" + t.getuToken());
            }
            @Override public void onPayResult(PayResult r) { super.onPayResult(r); heard("onPayResult " + r); }
            @Override public void onLogout() { super.onLogout(); heard("onLogout"); }
            @Override public void onExitResult() { super.onExitResult(); heard("onExitResult"); }
        });
        print("game", "showUserAgrement");
        // init sits only in onAgree; refusing prints a line and leaves the SDK uninitialised.
        TempGameCenter.showUserAgrement(this, new ZW2UserAgrementCallback() {
            @Override public void onAgree() {
                print("game", "agreement accepted -> init");
                TempGameCenter.init(GameActivity.this);
            }
            @Override public void onDisAgree() { print("game", "agreement refused"); }
        });
    }

    /**
     * CALLBACKS is copy-on-write, so DemoRun can iterate it while callbacks are being appended.
     */
    private static void heard(String line) {
        CALLBACKS.add(line);
        print("callback", line);
    }

    private void addButton(LinearLayout parent, String label, Runnable action) {
        Button b = new Button(this);
        b.setText(label);
        // The listener only runs the given action, so a tap does the same as DemoRun's direct
        // call.
        b.setOnClickListener(v -> action.run());
        parent.addView(b);
    }

    public void login() {
        print("game", "login");
        TempGameCenter.login();
    }

    /** Role data; dataType 2 create role, 3 enter server, 4 level up, 5 leave, 6 VIP up. */
    public void submitRole(int dataType) {
        UserExtraData d = new UserExtraData();
        d.setDataType(dataType);
        d.setRoleID("r1");
        d.setRoleName("hero");
        d.setRoleLevel("12");
        d.setServerID(1);
        d.setServerName("server 1");
        // Creation time in seconds, not milliseconds.
        d.setCreateTime(System.currentTimeMillis() / 1000);
        d.setVipLv(1);
        print("game", "submitExtraData dataType=" + dataType);
        TempGameCenter.submitExtraData(d);
    }

    public void pay(String productId, String name, int price) {
        PayParams p = new PayParams();
        p.setProductId(productId);
        p.setProductName(name);
        p.setProductDesc(name);
        p.setPrice(price);
        p.setBuyNum(1);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setRoleLevel("12");
        p.setServerId("1");
        p.setServerName("server 1");
        print("game", "orderAndPay " + productId + " price " + price);
        TempGameCenter.orderAndPay(p);
    }

    public void accountCenter() {
        print("game", "showAccountCenter");
        // Goes to the TempUser plugin directly instead of through TempGameCenter.
        TempUser.getInstance().showAccountCenter();
    }

    public void logout() {
        print("game", "logout");
        TempGameCenter.logout();
    }

    public void exit() {
        print("game", "exit");
        TempGameCenter.exit();
    }

    @Override protected void onStart() { super.onStart(); TempGameCenter.onStart(); }
    @Override protected void onRestart() { super.onRestart(); TempGameCenter.onRestart(); }
    @Override protected void onResume() { super.onResume(); TempGameCenter.onResume(); }
    @Override protected void onPause() { super.onPause(); TempGameCenter.onPause(); }
    @Override protected void onStop() { super.onStop(); TempGameCenter.onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); TempGameCenter.onDestroy(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); TempGameCenter.onNewIntent(intent); }
    /**
     * No super call, so back does not finish the Activity; the SDK gets the event and then the
     * exit flow starts.
     */
    @Override public void onBackPressed() { TempGameCenter.onBackPressed(); exit(); }
    @Override protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        TempGameCenter.onActivityResult(req, res, data);
    }
    /**
     * Results go only to the SDK; super is not called.
     */
    @Override public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        TempGameCenter.onRequestPermissionsResult(code, permissions, results);
    }
}
