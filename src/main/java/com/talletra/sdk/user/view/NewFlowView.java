/*
 * Draws a draggable floating logo on top of other windows through WindowManager, with a menu of
 * five actions that are reported to a FloatEventListener as codes 0 to 4. A drag moves the window;
 * on release the logo snaps to the left or right screen edge, and the menu margins are laid out
 * again for that side. Releasing the logo, or showing it for the first time, starts a Timer whose
 * task posts a message to mTimerHandler. The handler then swaps in a half image, dims the window
 * and closes the menu. The caller must hand in the window layout params through setParams before
 * the view is shown, touched or rotated, because those paths write to mWmParams and push it to the
 * WindowManager.
 */
package com.talletra.sdk.user.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.interfaces.FloatEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class NewFlowView extends FrameLayout implements View.OnTouchListener {

    private Context mContext;
    private WindowManager mWindowManager;
    private LinearLayout mLlFloatMenu;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private LinearLayout mTvpCenter;
    private LinearLayout mTvshequ;
    private LinearLayout mTvkefu;
    private LinearLayout mTvHide;
    private LinearLayout mTvIdentify;
    /**
     * Window position and alpha that are shared by every path that moves or dims the logo. It is
     * null until setParams is called.
     */
    private WindowManager.LayoutParams mWmParams;

    /**
     * Set to true once a move goes past the 5 pixel threshold, and cleared on the next
     * ACTION_DOWN. The root click listener reads it to ignore the click that ends a drag.
     */
    private boolean mDragging;
    /**
     * Finger offset inside the view at ACTION_DOWN. It is subtracted from raw screen coordinates
     * so the logo keeps the same spot under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Which edge the logo is docked to. It picks the half image to show, the menu layout, and how
     * rotation repositions the logo.
     */
    private boolean mIsRight;
    /**
     * Pixel size of the default display, read by getDisplayInfo. The width is used both as the
     * snap midpoint and as the right-edge x value.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True only until the first show() that makes the view visible. That call resets the image and
     * alpha and starts the hide timer; later calls only restore visibility.
     */
    private boolean mShowLoader = true;

    /**
     * isLand is the orientation seen when the view was built, and isLand2 is the orientation from
     * the last configuration change. show() re-reads the display size whenever the two differ.
     */
    private boolean isLand, isLand2;

    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Armed by timerForHide and cleared by the handler after it dims the logo. Repeated timer
     * ticks therefore have no effect until timerForHide runs again.
     */
    private boolean mCanHide;


    private static final String TAG = "channel sdk ==> FloatView ";

    /**
     * Receives the menu codes. Each click checks it for null, so the menu works without a
     * listener.
     */
    FloatEventListener mEventListener;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the view. Timer
     * ticks arrive on the Timer's own thread and are posted here, so the image, alpha and layout
     * changes run on the thread that owns the view.
     */
    final Handler mTimerHandler = new Handler() {


        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                try {
                    if (mCanHide) {
                        mCanHide = false;
                        // The half image shown matches the docked edge: a right-docked logo shows
                        // the left half, and a left-docked logo shows the right half.
                        if (mIsRight) {
                            Log.i(TAG, "mTimerHandler 在右边 显示左半张");
                            mIvFloatLogo.setImageResource(ResourcesUtils.getDrawableId(mContext, "channel_left"));
                        } else {
                            Log.i(TAG, "mTimerHandler 在左边 显示右半张");
                            mIvFloatLogo.setImageResource(ResourcesUtils.getDrawableId(mContext, "channel_right"));
                        }
                        mWmParams.alpha = 0.5F;
                        mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
                        // Re-applies the side layout so the logo gravity agrees with mIsRight
                        // before the menu is closed.
                        refreshFloatMenu(mIsRight);
                        mLlFloatMenu.setVisibility(GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }

    };

    public NewFlowView(Context context) {
        super(context);
        try {
            mContext = context;
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // createView returns null if inflating or wiring the layout throws, and the
            // surrounding catch then covers the rest of construction.
            addView(createView(mContext));
            // One Timer serves the object's whole life; each hide countdown is a new TimerTask
            // scheduled on it, and destroy cancels it.
            mTimer = new Timer();
            //字体大小
            float fontScale = context.getResources().getConfiguration().fontScale;
            // Only enlarged system fonts change the layout; at a scale of 1 or less the menu keeps
            // its inflated padding.
            if (fontScale > 1)
                checkFont();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * description 调整字体大小
     */
    private void checkFont() {
        try {
            if (mLlFloatMenu != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlFloatMenu.getLayoutParams();
                // Adds 10 pixels of right padding (raw pixels, not dp) to the menu when fonts are
                // scaled up.
                mLlFloatMenu.setPadding(0, 0, 10, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        try {
            // Reads the new screen size first, so a right-docked logo can be pushed to the new
            // right edge.
            getDisplayInfo();
            int x = mWmParams.x;
            int y = mWmParams.y;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    isLand2 = true;
                    // Both orientations apply the same rule: a right-docked logo moves to the new
                    // width, and a left-docked logo keeps its x and y. For example, going from
                    // portrait width 1080 to landscape width 2340 moves a right-docked x from 1080
                    // to 2340.
                    if (mIsRight) {
                        mWmParams.x = mScreenWidth;
                        mWmParams.y = y;
                    } else {
                        mWmParams.x = x;
                        mWmParams.y = y;
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    isLand2 = false;
                    if (mIsRight) {
                        mWmParams.x = mScreenWidth;
                        mWmParams.y = y;
                    } else {
                        mWmParams.x = x;
                        mWmParams.y = y;
                    }
                    break;
            }

            mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(FloatEventListener listener) {
        mEventListener = listener;
    }


    public void hide() {
        Log.w("channel sdk ==>", "NewFlowView hide()");
        try {
            setVisibility(View.GONE);
            // The hide message is handled later on the handler's thread. It only dims the logo if
            // mCanHide is still true, that is, if a countdown was armed and has not yet fired.
            Message message = mTimerHandler.obtainMessage();
            message.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(message);
            // Cancels any pending countdown task so no further ticks are posted while the view is
            // hidden.
            removeTimerTask();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * description 获取屏幕尺寸
     */
    private void getDisplayInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
    }

    private View createView(Context context) {
        View view = null;
        try {
            // Records the starting orientation in isLand; show() later compares it with isLand2.
            isScreenLandscape();
            getDisplayInfo();

            final LayoutInflater inflater = LayoutInflater.from(context);
            final int layoutId = ResourcesUtils.layoutId("channel_temp_float");
            view = inflater.inflate(layoutId, null);

            mFlFloatLogo = (FrameLayout) view.findViewById(ResourcesUtils.getId(context, "channel_flow_logo"));
            mIvFloatLogo = (ImageView) view.findViewById(ResourcesUtils.getId(context, "channel_flow_img_logo_view"));

            mLlFloatMenu = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "ll_menu"));

            mTvpCenter = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "tv_pcenter"));
            // Account entry: reports code 0 and closes the menu. The next two entries do the same
            // with codes 1 and 2.
            mTvpCenter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.eventCode(0);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            });

            mTvshequ = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "tv_shequ"));
            mTvshequ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mEventListener != null)
                        mEventListener.eventCode(1);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            });

            mTvkefu = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "tv_kefu"));
            mTvkefu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mEventListener != null)
                        mEventListener.eventCode(2);
                    mLlFloatMenu.setVisibility(View.GONE);
                }

            });
            mTvHide = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "tv_hideview"));
            // The hide entry (code 3) and the identify entry (code 4) report their code but leave
            // the menu open.
            mTvHide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.eventCode(3);
                }
            });
            mTvIdentify = (LinearLayout) view.findViewById(ResourcesUtils.getId(context, "tv_identify"));
            mTvIdentify.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.eventCode(4);
                }
            });


            // Touches on the inflated root drive dragging. onTouch returns false, so the click
            // listener below still receives the tap.
            view.setOnTouchListener(this);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // mDragging is set by onTouch, which runs before this click. A release that
                    // ends a drag therefore does not toggle the menu.
                    if (!mDragging)
                        if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                            mLlFloatMenu.setVisibility(View.GONE);
                        } else {
                            mLlFloatMenu.setVisibility(View.VISIBLE);
                        }

                }
            });
            mIsRight = false;
            // Starts docked on the left with the left-side margins and the menu closed.
            leftParams();
            mLlFloatMenu.setVisibility(View.GONE);
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // An unspecified measure gives the view its natural size before it is attached.
            view.measure(w, h);
        } catch (Exception ex) {
            ex.printStackTrace();
            view = null;
        }
        return view;
    }

    /**
     * 手势控制
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try {
            // Every touch event cancels the countdown, so the logo is never dimmed mid-gesture. A
            // new countdown starts only on release.
            removeTimerTask();
            // 获取相对屏幕的坐标，即以屏幕左上角为原点
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            float mMoveStartX = -1;
            float mMoveStartY = -1;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("channel sdk ==>", "down" + mWmParams);
                    // getX and getY are relative to the view, while getRawX and getRawY are
                    // relative to the screen. Their difference is the window origin. For example,
                    // raw x 300 with a touch offset of 20 gives params.x 280.
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    // Pressing restores the full image and full opacity, even if the logo was
                    // dimmed to the half image.
                    mIvFloatLogo.setImageResource(ResourcesUtils.getDrawableId(mContext, "channel_new_float"));
                    mWmParams.alpha = 1;
                    mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMoveStartX = event.getX();
                    mMoveStartY = event.getY();
                    // 如果手指移动大于5，则为拖动
                    if (Math.abs(mTouchStartX - mMoveStartX) > 5 || Math.abs(mTouchStartY - mMoveStartY) > 5) {
                        mDragging = true;
                    } else
                        return false;

                    // 更新浮动窗口位置参数
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);

                    mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
                    // Dragging always closes the menu.
                    mLlFloatMenu.setVisibility(GONE);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps by the window's left x against half the screen width. With a width of
                    // 1080, an x of 600 goes right with x set to 1080, and an x of 540 or less
                    // goes left with x set to 0.
                    if (mWmParams.x > mScreenWidth / 2) {
                        mWmParams.x = mScreenWidth;
                        mIsRight = true;
                    } else if (mWmParams.x <= mScreenWidth / 2) {
                        mIsRight = false;
                        mWmParams.x = 0;
                    }
                    mIvFloatLogo.setImageResource(ResourcesUtils.getDrawableId(mContext, "channel_new_float"));
                    refreshFloatMenu(mIsRight);
                    // Arms a new countdown: the first tick 5 seconds after release dims the logo.
                    timerForHide();
                    mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
                    // Resets the offsets so a move that arrives without a new ACTION_DOWN measures
                    // from 0.
                    mTouchStartY = 0;
                    mTouchStartX = 0;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Never consumes the event, so the click listener still fires after ACTION_UP. After a
        // drag, mDragging stays true until the next ACTION_DOWN, and that makes the click ignore
        // the drag.
        return false;
    }

    public void show() {
        try {
            Log.d("channel sdk ==>", "NewFlowView 显示悬浮窗");
            ChannelUserCenter.getInstance().getChannelUser();
            Log.i(TAG, "显示悬浮窗  show();");
            // A rotation recorded since construction means the cached screen size may be stale.
            // With isLand2 starting false, a view built in landscape re-reads the size on every
            // show until a rotation to landscape is reported.
            if (isLand != isLand2) {
                getDisplayInfo();
            }
            // An already visible view is left untouched, which keeps its current dim state and
            // timer.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (mShowLoader) {
                    mIvFloatLogo.setImageResource(ResourcesUtils.getDrawableId(mContext, "channel_new_float"));
                    mWmParams.alpha = 1;
                    mWindowManager.updateViewLayout(NewFlowView.this, mWmParams);
                    timerForHide();
                    mShowLoader = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * description 根据左右位置，切换菜单
     */
    private void refreshFloatMenu(boolean isRight) {
        Log.i(TAG, "refreshFloatMenu,,是否在右边:" + isRight);
        // Delegates to the side-specific layout. Both the timer handler and touch release call
        // this, so the logo gravity follows mIsRight.
        if (isRight) {
            rightParams();
        } else {
            leftParams();
        }
    }

    /**
     * description 停靠于右边时，页面的排版
     */
    private void rightParams() {
        try {
            FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Aligns both the image and its frame to the right so the logo sits against the right
            // edge of the window.
            paramsFloatImage.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(paramsFloatImage);
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);

            // dp values are converted to pixels for the current density. At a density of 3, 4, 10
            // and 40 dp become 12, 30 and 120 pixels.
            int rightMargin4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int leftOtherMargin10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            int rightHideMargin40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter.getLayoutParams();
            paramsMenuAccount.rightMargin = rightMargin4;
            paramsMenuAccount.leftMargin = leftOtherMargin10;
            mTvpCenter.setLayoutParams(paramsMenuAccount);

            LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) mTvshequ.getLayoutParams();
            paramsMenuFb.rightMargin = rightMargin4;
            paramsMenuFb.leftMargin = leftOtherMargin10;
            mTvshequ.setLayoutParams(paramsMenuFb);

            LinearLayout.LayoutParams paramsKefu = (LinearLayout.LayoutParams) mTvkefu.getLayoutParams();
            paramsKefu.rightMargin = rightMargin4;
            paramsKefu.leftMargin = leftOtherMargin10;
            mTvkefu.setLayoutParams(paramsKefu);

            LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide.getLayoutParams();
            // On the right side, only the hide entry gets the wide 40 dp right margin; the other
            // three use 4 dp.
            paramsHide.rightMargin = rightHideMargin40;
            paramsHide.leftMargin = leftOtherMargin10;
            mTvHide.setLayoutParams(paramsHide);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * 停靠于左边时，页面的排版
     */
    private void leftParams() {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Clears any margins on the logo image before aligning it to the left.
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);

            int rightMargin4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int leftOtherMargin10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            int leftHideMargin30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) mTvpCenter.getLayoutParams();
            paramsMenuAccount.rightMargin = rightMargin4;
            // On the left side, the first entry gets the wide 30 dp left margin; the others use 10
            // dp.
            paramsMenuAccount.leftMargin = leftHideMargin30;
            mTvpCenter.setLayoutParams(paramsMenuAccount);

            LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) mTvshequ.getLayoutParams();
            paramsMenuFb.rightMargin = rightMargin4;
            paramsMenuFb.leftMargin = leftOtherMargin10;
            mTvshequ.setLayoutParams(paramsMenuFb);

            LinearLayout.LayoutParams paramsKefu = (LinearLayout.LayoutParams) mTvkefu.getLayoutParams();
            paramsKefu.rightMargin = rightMargin4;
            paramsKefu.leftMargin = leftOtherMargin10;
            mTvkefu.setLayoutParams(paramsKefu);

            LinearLayout.LayoutParams paramsHide = (LinearLayout.LayoutParams) mTvHide.getLayoutParams();
            paramsHide.rightMargin = rightMargin4;
            paramsHide.leftMargin = leftOtherMargin10;
            mTvHide.setLayoutParams(paramsHide);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }


    /**
     * description 自动靠边消失
     */

    private void timerForHide() {
        // Arms the handler. Because this is set just before the check below, the task is always
        // scheduled.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                // A cancelled TimerTask cannot be scheduled again, so the old one is dropped and a
                // new one is created.
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                Log.e(TAG, "timerForHide  出错了。。。");
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide)
            mTimer.schedule(mTimerTask, 5000, 3000);
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            // Stops future ticks only. A message already posted to the handler can still run.
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * description 移除悬浮标志
     */
    private void removeFloatView() {
        try {
            Log.d("channel sdk ==>", "移除浮标");
            // Detaches this view from the WindowManager. Failures, such as the view not being
            // attached, are caught and printed.
            mWindowManager.removeView(NewFlowView.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * description 移除浮标并释放计时器
     */
    public void destroy() {
        try {
            //移除悬浮图标
            removeFloatView();
            //清空计时器
            removeTimerTask();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description 移除浮标
     */
    public void destroyView() {
        // Removes only the window; the Timer and any armed countdown keep running.
        removeFloatView();
    }

    /**
     * description 判断横竖屏
     */
    public void isScreenLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int orientation = mConfiguration.orientation;
        // Orientations other than landscape and portrait leave isLand unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            isLand = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
    }
}
