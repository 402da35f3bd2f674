/*
 * Shows a small draggable floating button over an Activity by adding an ImageView straight to that
 * Activity's WindowManager, with one shared instance handed out by getInstance. initFloatBall
 * builds the layout params for the ball and the menu, inflates the menu and then adds the ball;
 * removeFloatball undoes this. Touches drag the ball up and down the screen. On release, a tiny
 * movement counts as a click and anything larger snaps the ball to the nearer side edge. Each snap
 * posts Handler message 0 for three seconds later, and handleMessage then slides the ball mostly
 * off screen; every touch or click cancels that pending message first.
 */
package com.welvitor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvitor.sdk.dl.UserCenterDialog;
import com.welvitor.sdk.utils.AFResourceUtil;
import com.welvitor.sdk.utils.LogUtil;
import com.welvitor.sdk.utils.SizeUtil;

import java.util.List;

public class FloatBallMgr implements View.OnTouchListener, View.OnClickListener, Handler.Callback {
    private static final String TAG = "FloatBallMgr";
    /**
     * The instance created by getInstance; all the fields below are shared by every Activity that
     * later calls initFloatBall.
     */
    static FloatBallMgr sInstance;

    private ImageView mFloatball;

    PopupWindow mPW;

    WindowManager mWM;

    /**
     * Screen size in pixels, read in initFloatBall; half of the width decides whether the ball
     * belongs to the left or the right edge.
     */
    float mWidthPixels;
    /**
     * Where the finger grabbed the ball, relative to the ball's own top-left corner, so dragging
     * keeps that offset instead of jumping.
     */
    private float xInView;
    private float yInView;
    /**
     * Raw screen position of ACTION_DOWN, compared on ACTION_UP with the last position below to
     * tell a click from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;
    Activity mActivity;

    float curX;
    float curY;

    WindowManager.LayoutParams MenuParams;
    private LinearLayout mFloatmenu;
    View mLLWelfare, mTVHelper;
    private Handler mHandler;
    float mHeightPixels;
    WindowManager.LayoutParams mWMParams;
    private int mFloatMenuBgLeft;
    private int mFloatMenuBgRight;
    float mScale;

    // 把悬浮球吸到左右边缘，3秒后再收起
    private void adjustFloatballPos() {
        // Example: with a width of 1080, x = 300 is below 540 and becomes 0; x = 700 becomes 1080
        // minus the ball width, flush with the right edge.
        if (mWMParams.x < mWidthPixels / 2) {
            mWMParams.x = 0;
        } else {
            mWMParams.x = (int) mWidthPixels - mFloatball.getWidth();
        }
        mWM.updateViewLayout(mFloatball, mWMParams);
        // Dropping any pending message before posting keeps a single collapse timer, so each call
        // restarts the three seconds.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static FloatBallMgr getInstance() {
        if (sInstance == null) {
            sInstance = new FloatBallMgr();
        }
        return sInstance;
    }

    public boolean isShow = false;

    private FloatBallMgr() {
    }

    /**
     * 判断指定的Activity是否处于前台
     */
    public static boolean isActivityOnForeground(Context context, String activityName) {
        LogUtil.e(TAG, "in isAppOnForeground() activityName is " + activityName);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the top task is requested; an empty list gives false, and otherwise the fully
        // qualified class name must match exactly.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        if (appProcesses.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = appProcesses.get(0);
            String topActivity = runningTaskInfo.topActivity.getClassName();
            LogUtil.e(TAG, "topActivity is " + topActivity);
            if (activityName.equals(topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收起悬浮球，只露出1/3。
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Integer division runs before the multiply: a 120 px ball on the left gets x = -120/3*2 =
        // -80 and leaves 40 px showing; on the right, x = 1080 - 40 = 1040.
        if (mWMParams.x < mWidthPixels / 2) {
            mWMParams.x = -mFloatball.getWidth() / 3 * 2;
        } else {
            mWMParams.x = (int) mWidthPixels - mFloatball.getWidth() / 3;
        }
        mWM.updateViewLayout(mFloatball, mWMParams);

        mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_normal"));
        return true;
    }

    // 加载悬浮球
    public void initFloatBall(Activity activity) {
        // 先关闭过去的悬浮球，然后再添加这一个
        if (mFloatball != null) {
            // Clears the old ball and its pending message before mActivity is replaced below.
            removeFloatball(activity);
        }
        mActivity = activity;
        DisplayMetrics outMetrics = mActivity.getResources().getDisplayMetrics();
        // 获取宽和高，以像素为单位
        mWidthPixels = outMetrics.widthPixels;
        mHeightPixels = outMetrics.heightPixels;
        // Handler(Callback) binds to the calling thread's Looper, so message 0 is handled on that
        // thread.
        mHandler = new Handler(this);
        mFloatball = new ImageView(mActivity);

        mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_normal"));

        mFloatball.setOnClickListener(this);
        mFloatball.setOnTouchListener(this);

        mWM = mActivity.getWindowManager();

        // Order matters: initMenuParams reads mWMParams.width and height, and initFloatMenu reads
        // mWMParams.x, so initParams has to run first.
        initParams();
        initMenuParams();
        // 初始化悬浮菜单
        initFloatMenu();

        try {
            // A failed addView is only logged; mFloatball stays set, and the next initFloatBall
            // then calls removeFloatball.
            mWM.addView(mFloatball, mWMParams);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    private void initFloatMenu() {
        // Inflated without a parent; this method does not add it to the window.
        mFloatmenu = (LinearLayout) View.inflate(mActivity,
                AFResourceUtil.getLayoutId(mActivity, "anfan_float_menu"),
                null);
        mLLWelfare = mFloatmenu.findViewById(AFResourceUtil.getId(mActivity, "anfan_menu_center"));
        mTVHelper = mFloatmenu.findViewById(AFResourceUtil.getId(mActivity, "anfan_menu_gift"));

        mFloatMenuBgLeft = AFResourceUtil.getDrawableId(mActivity, "af_float_bg_left");
        mFloatMenuBgRight = AFResourceUtil.getDrawableId(mActivity, "af_float_bg_right");
        // The background is picked from the ball's side at this moment; initParams has just set a
        // negative x, so this takes the left one.
        if (mWMParams.x < mWidthPixels / 2) {
            mFloatmenu.setBackgroundResource(mFloatMenuBgLeft);
        } else {
            mFloatmenu.setBackgroundResource(mFloatMenuBgRight);
        }

        mLLWelfare.setOnClickListener(this);
        mTVHelper.setOnClickListener(this);
    }

    private void initMenuParams() {
        MenuParams = new WindowManager.LayoutParams();
        MenuParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        MenuParams.windowAnimations = android.R.style.Animation_Translucent;
        MenuParams.format = PixelFormat.RGBA_8888;
        MenuParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        MenuParams.gravity = Gravity.LEFT | Gravity.TOP;

        MenuParams.width = SizeUtil.dip2px(mActivity, 130.0F);
        // The menu is as tall as the ball is wide, which for the ball is also its height.
        MenuParams.height = mWMParams.width;

        // Example: for a 120 px ball, -80 + 150 = 70.
        MenuParams.x = -mWMParams.width / 3 * 2 + 150;
        MenuParams.y = (int) (mHeightPixels - mWMParams.height) / 2;
    }

    private void initParams() {
        mWMParams = new WindowManager.LayoutParams();
        mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWMParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the Activity; LAYOUT_NO_LIMITS lets a negative x
        // place the ball partly off screen.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWMParams.width = SizeUtil.dip2px(mActivity, 40.0F);
        mWMParams.height = mWMParams.width;

        // 默认收起2/3
        mWMParams.x = -mWMParams.width / 3 * 2;
        // 默认放在屏幕垂直居中的位置
        mWMParams.y = (int) (mHeightPixels - mWMParams.height) / 2;
    }

    // 此处onclick也会在onTouch的up事件中被调用
    @Override
    public void onClick(View v) {
        if (v == mFloatball) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }

            // When the menu is flagged as shown, a click takes it down, schedules the collapse and
            // clears the flag; otherwise the ball and the menu position move to the nearer edge.
            if (isShow && mFloatmenu != null) {
                mWM.removeView(mFloatmenu);
                // 延时收起悬浮球
                mHandler.sendEmptyMessageDelayed(0, 3000);
                isShow = !isShow;
            } else {
                LogUtil.i(TAG, "弹菜单");

                // 点击悬浮球时，也调整左右
                if (mWMParams.x < mWidthPixels / 2) {
                    mWMParams.x = 0;
                    MenuParams.x = 0;
                } else {
                    mWMParams.x = (int) mWidthPixels - mFloatball.getWidth();
                    MenuParams.x = (int) mWidthPixels - mFloatball.getWidth();
                }
                mWM.updateViewLayout(mFloatball, mWMParams);
            }
            // Runs in both branches and restarts the three-second timer, so the message posted
            // above is replaced.
            adjustFloatballPos();
            // A new dialog is created and shown on every click of the ball.
            UserCenterDialog userCenterDialog = new UserCenterDialog(mActivity);
            userCenterDialog.show();
        }
    }

    // 悬浮球的点击事件是在这里消耗的
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_press"));

        // The collapse timer is cancelled for every event, so the ball cannot slide away during a
        // press or a drag; ACTION_UP starts it again through adjustFloatballPos or onClick.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i(TAG, "----down---");

                mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_press"));

                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_press"));
                LogUtil.i(TAG, "---move--");

                // Dragging is ignored while the menu is flagged as shown.
                if (isShow) {
                    break;
                }

                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // The ball's new top-left is the finger position minus the grab offset from
                // ACTION_DOWN.
                curX = xInScreen - xInView;
                curY = yInScreen - yInView;

                // 限制不要移出屏幕的Y范围，左右两边不做限制
                if (curY < 0) {
                    break;
                } else if (curY >= mHeightPixels - mWMParams.height) {
                    break;
                }

                LogUtil.i(TAG, "curX--->" + curX);
                LogUtil.i(TAG, "curY--->" + curY);
                // 更新浮动窗口位置参数
                mWMParams.x = (int) curX;
                mWMParams.y = (int) curY;

                // 更新移动后悬浮球的位置
                mWM.updateViewLayout(mFloatball, mWMParams);
                break;
            case MotionEvent.ACTION_UP:
                // 先恢复图标
                mFloatball.setImageResource(AFResourceUtil.getDrawableId(mActivity, "anfan_ico_float_normal"));

                LogUtil.i(TAG, "触发事件---up");
                // 按下和抬起的位置相差不超过5dp时视为点击
                float bound = SizeUtil.dip2px(mActivity, 5.0F);
                float returnArea1 = yInScreen - bound;
                float returnArea2 = yInScreen + bound;
                // xInScreen and yInScreen hold the last accepted ACTION_MOVE position, or the down
                // position if no move came.
                if (xDownInScreen >= xInScreen - bound && xDownInScreen <= xInScreen + bound && yDownInScreen >= returnArea1 && yDownInScreen <= returnArea2) {
                    onClick(mFloatball);
                } else {
                    adjustFloatballPos();
                }
                break;
        }
        // Consuming every event stops the framework from detecting clicks, which is why onClick is
        // called by hand above.
        return true;
    }


    /**
     * 删除悬浮球以及菜单
     */
    public void removeFloatball(Activity activity) {
        LogUtil.i(TAG, "悬浮被移除");
        // mHandler is only created in initFloatBall, so null here means no ball was ever added.
        if (mHandler==null) {
            return;
        }
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        // 菜单仍在显示时先移除菜单
        if (mFloatmenu != null && mFloatmenu.isShown()) {
            mWM.removeView(mFloatmenu);
            isShow = false;
            mFloatmenu = null;
        }
        if (mFloatball != null) {
            try {
                mWM.removeView(mFloatball);
                // Cleared only after a successful removal; after an exception the reference stays
                // and the next call tries again.
                mFloatball = null;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }


}
