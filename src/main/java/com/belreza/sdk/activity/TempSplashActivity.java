/*
 * Launch screen that shows an optional fade image, collects permissions, and then opens the game
 * activity. onCreate starts the flow. When the temp_splash_img drawable exists, a layout is shown
 * and a fade animation plays, and the permission step starts when that animation ends. Otherwise
 * the permission step starts at once. The step merges runtime-denied permissions with the
 * channel's permissions and requests them. A denial leads to a second request, and a second denial
 * shows a dialog instead of entering the game.
 */
package com.belreza.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.PermissionDialogHelper;
import com.belreza.sdk.helper.PermissionHelper;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempPermission;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ResourcesUtils;
import com.belreza.sdk.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TempSplashActivity extends Activity {
    /**
     * This drawable resource name is looked up at runtime to decide whether a splash image is
     * shown.
     */
    private static final String KEY_SPLASH_IMG = "temp_splash_img";
    private RelativeLayout mRL;
    private Activity mActivity;
    private ImageView mIV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so the window flags and the
        // no-title feature are applied before super.onCreate and the flow that may call
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setWindowStatusBarColor(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LogUtils.w("YQSplashActivity", "onCreate");
        // Permission support is initialized before the flow starts, because with no splash image
        // the permission request runs synchronously inside startChannelSplash.
        TempPermission.getInstance().init();
        // mActivity keeps this activity for the permission helpers called from the anonymous
        // listeners.
        mActivity = this;
        startChannelSplash();
    }

    @Override
    protected void onDestroy() {
        LogUtils.w("YQSplashActivity", "onDestroy");
        super.onDestroy();
    }

    private void startChannelSplash() {
        // drawableId returns 0 when the temp_splash_img drawable is absent. In that case no layout
        // is set and the animation is skipped; the permission step starts at once.
        if (ResourcesUtils.drawableId(KEY_SPLASH_IMG) == 0) {
            Log.w("temp sdk ==> ", "没有 temp_splash_img 的图片");
            requestPermission(DevelopInfoUtils.getInstance().getReqPermission());
        } else {
            // The yqfm_splash layout must contain the ll_splash view that initView animates.
            setContentView(ResourcesUtils.layoutId("yqfm_splash"));
            initView();
        }
    }

    private void initView() {
        mRL = (RelativeLayout) findViewById(ResourcesUtils.viewId("ll_splash"));
        // Both alpha animations in the set start together with no offset and last 500 ms, so the
        // listener's end callback fires after about half a second.
        Animation mAnim = getAnimation();
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Permissions are requested only after the animation ends, so the game activity
                // never opens before the fade finishes.
                LogUtils.w(TempConstants.KEY_REQ_PERMISSION + " : " + DevelopInfoUtils.getInstance().getReqPermission());
                requestPermission(DevelopInfoUtils.getInstance().getReqPermission());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRL.startAnimation(mAnim);
        Log.w("temp sdk ==> ", "TempSplashActivity initView");
    }

    private void requestPermission(int flag) {
        LogUtils.w("flag:" + flag);
        // A flag of 0 from the developer info skips the permission step and opens the game
        // directly.
        if (flag == 0) {
            ActivityUtils.jumpGameActivity(this);
            return;
        }
        List<String> deniedPermissionList = PermissionUtils.getTempDeniedPermissions();
        // Channel permissions are appended in place to the list returned above when it is not
        // null, so they are requested together with the denied ones.
        dealWithChannelPermission(deniedPermissionList);
        // An empty or null list means there is nothing to ask for, so the game opens at once.
        if (deniedPermissionList == null || deniedPermissionList.size() <= 0) {
            ActivityUtils.jumpGameActivity(this);
        } else {
            if (deniedPermissionList.size() > 0) {
                PermissionHelper.request(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissionList) {
                        // Any non-null list, even an empty one, leads to the second request; only
                        // a null list goes straight to the game.
                        if (deniedPermissionList != null && deniedPermissionList.size() >= 0) {
                            requestPermissionAgain(deniedPermissionList);
                        } else {
                            ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                        }
                    }
                }, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
            } else {
                ActivityUtils.jumpGameActivity(this);
            }
        }
    }

    /**
     * Adds each channel permission missing from the list, so for a denied list [A] and channel
     * permissions [A, B] the list becomes [A, B] with no duplicate. When the argument is null, the
     * additions go to a new local list that the caller does not see.
     */
    private void dealWithChannelPermission(List<String> deniedPermissionList) {
        if (deniedPermissionList == null) {
            deniedPermissionList = new ArrayList<>();
        }
        List<String> permissions = TempSDK.getInstance().getChannelPermission();
        if (permissions == null || permissions.size() <= 0) {
            return;
        }
        for (String permission : permissions) {
            if (!deniedPermissionList.contains(permission)) {
                deniedPermissionList.add(permission);
            }
        }
    }

    /**
     * Second and last request. A grant opens the game, and a non-null denied list shows the close
     * dialog instead of continuing.
     */
    public void requestPermissionAgain(List<String> deniedPermissionList) {
        LogUtils.i("requestPermissionAgain");
        PermissionHelper.requestAgain(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                ActivityUtils.jumpGameActivity(TempSplashActivity.this);
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied(List<String> deniedPermissionList) {
                // As in the first request, only a null list skips the dialog; an empty non-null
                // list still shows it.
                if (deniedPermissionList != null && deniedPermissionList.size() >= 0) {
                    showCloseDialogRefusePermission();
                } else {
                    LogUtils.w("deniedPermissionList 为空，或者个数为零");
                    ActivityUtils.jumpGameActivity(TempSplashActivity.this);
                }
            }
        },
                deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
    }

    public void showCloseDialogRefusePermission() {
        LogUtils.w("showCloseDialogRefusePermission");
        PermissionDialogHelper.showCloseDialogRefusePermission(mActivity);
    }

    /**
     * One fade-in and one fade-out, each 500 ms; false means each animation keeps its own
     * interpolator instead of sharing one.
     */
    private Animation getAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500L);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(500L);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        return animationSet;
    }

}
