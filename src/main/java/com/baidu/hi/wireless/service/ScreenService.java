/*
 * Draws a floating overlay with two states: a small draggable icon (closeIcon, STATE_CLOSED) and a
 * full-screen panel (openLayout, STATE_OPEN). viewState records which of the two is attached to
 * the WindowManager, so the removal code knows which view to take down. Tapping the icon swaps it
 * for the panel, and tapping the panel or pressing back swaps it back, docking the icon at the
 * right edge. A handler task tagged BOUNDARY_TOKEN switches the icon to its light image 5 seconds
 * after it is scheduled. The service also listens to WirelessScreenModule, and on quit or error it
 * removes the attached view and stops itself.
 */
package com.baidu.hi.wireless.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.hi.wireless.widget.CustomLinearLayout;
import com.baidu.hi.wireless.widget.MainDeviceAdapter;

import java.util.List;

import app.wireless3.WirelessScreenListener;
import app.wireless3.WirelessScreenModule;

import util.AppLogger;
import util.DisplayUtil;
import util.EventCenter;

public class ScreenService extends Service implements View.OnClickListener, WirelessScreenListener {
    public static final String TAG                = "ScreenService";
    /**
     * Passed as the token to postAtTime, so cancelBoundaryTimer removes only the delayed highlight
     * tasks.
     */
    public static final String BOUNDARY_TOKEN     = "BOUNDARY_ALPHA"; // token
    public static final int    STATE_CLOSED       = 0;
    public static final int    STATE_OPEN         = 1;
    public final        Handler handler           = new Handler(Looper.getMainLooper());
    public              int     iconSize;
    public WindowManager         windowManager;
    public LayoutParams          closeParams;
    public LayoutParams          openParams;
    public View                  closeIcon;
    public CustomLinearLayout    openLayout;
    /**
     * The initial -1 matches neither state, so the removal branches do nothing until onCreate sets
     * STATE_CLOSED.
     */
    public int                   viewState         = -1;

    // key 事件处理
    private boolean handleBackKey(View v, int keyCode, KeyEvent event) {
        // Folds the panel back to the icon. Returning false leaves the key event unconsumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            restoreToBoundary(openLayout);
        }
        return false;
    }

    // 放开边界点击操作
    private void expandToOpenLayout(View v) {
        // Stops the pending highlight before the icon is removed. The panel's size is read from
        // the display on every open, so it fills the screen in the current orientation.
        cancelBoundaryTimer();
        try {
            windowManager.removeViewImmediate(closeIcon);
            openParams.height = getScreenHeight();
            openParams.width = getScreenWidth();
            windowManager.addView(openLayout, openParams);
            viewState = STATE_OPEN;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 修改开屏icon状态
    public void setIconHighlight(boolean high) {
        ((ImageView)closeIcon.findViewById(R.ViewIds.image)).setImageResource(high ? R.mipmap.plugin_light : R.mipmap.plugin_dark);
    }

    // 初始化 开屏icon状态
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public final void initCloseIcon(int wmParamsType) {
        closeParams = new LayoutParams(iconSize , iconSize , wmParamsType , 40 , PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;
        closeParams.x = getScreenWidth();
        // The icon starts docked at the right edge, a quarter of the way down the free height. A
        // 2000 px display and a 120 px icon give (2000 - 120) / 4 = 470.
        closeParams.y = (getScreenHeight() - iconSize) / 4;
        // Inflated without a parent because the window manager, not a view group, hosts it.
        closeIcon = LayoutInflater.from(getApplicationContext()).inflate(R.layout.plugin_screen_close, null, false);
    }

    // 初始化 开屏浮窗
    public final void initOpenLayout(int wmParamsType) {
        // 开屏状态
        openParams = new LayoutParams(getScreenWidth() , getScreenHeight() , wmParamsType , 32 , PixelFormat.TRANSLUCENT);

        // The panel layout is inflated into openLayout, so openLayout is the root view handed to
        // the window manager.
        openLayout = new CustomLinearLayout(getApplicationContext());
        //将布局文件转换为view对象
        LayoutInflater.from(getApplicationContext()).inflate(R.layout.plugin_screen_open , openLayout , true);
        openLayout.setGravity(Gravity.CENTER);
    }

    // 为views添加点击事件
    public final void bindClickListeners() {
        // 关闭浮窗点击事件
        closeIcon.setOnClickListener(this::expandToOpenLayout);
        // 开屏浮窗点击事件 相当于点击 收
        openLayout.setOnClickListener(this::onOpenLayoutClick);
        // 终止开屏
        openLayout.findViewById(R.ViewIds.wireless_stop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 终止开屏，调用推屏SDK的方法
        if (v.getId() == R.ViewIds.wireless_stop) {
            // Setting STATE_OPEN makes a later wirelessScreenQuit or wirelessScreenError remove
            // the panel. The shared adapter list is cleared only if it exists, and then message
            // 1002 is posted.
            viewState = STATE_OPEN;
            WirelessScreenModule.getInstance().stopScreen2();
            if (MainDeviceAdapter.dataSet != null) {
                MainDeviceAdapter.dataSet.clear();
            }
            EventCenter.getInstance().sendEmptyMessage(1002);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            //竖屏状态
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && openLayout.getParent() == null) {
                scheduleBoundaryTimer();
                closeParams.x = getScreenWidth();
                closeParams.y = (getScreenHeight() - iconSize) / 4;
                windowManager.addView(closeIcon , closeParams);
                viewState = STATE_CLOSED;
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                if (viewState == STATE_OPEN) {
                    windowManager.removeViewImmediate(openLayout);
                } else if (viewState == STATE_CLOSED) {
                    windowManager.removeViewImmediate(closeIcon);
                }
            }
        } catch (Exception ex) {
            AppLogger.d(TAG, "onConfigurationChanged Error", ex);
        }
    }

    @Override
    public void onCreate() {
        // windowManager must be set before the init methods, because they read the display size.
        // Both views must exist before the listeners are bound.
        WirelessScreenModule.getInstance().addListener(this);

        AppLogger.i(TAG , "---onCreate---");

        iconSize = DisplayUtil.dpToPx(this, 41f);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 给浮窗设置类型才能在通知栏上层显示
        int wmParamsType;
        // Android O and later use the application overlay type, API levels above N but below O use
        // the phone type, and N and earlier use the toast type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParamsType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {//7.0不能用 TYPE_TOAST
            wmParamsType = LayoutParams.TYPE_PHONE;
        } else {
            wmParamsType = LayoutParams.TYPE_TOAST;
        }

        // 保存原始状态
        initCloseIcon(wmParamsType);
        // 打开状态
        initOpenLayout(wmParamsType);
        viewState = STATE_CLOSED;

        scheduleBoundaryTimer();

        // 设置view监听事件
        bindClickListeners();

        // 鼠标触摸事件
        bindTouchListener(closeIcon);

        // 事件
        bindKeyListener();

        try {
            // A failed add is only printed, and the service keeps running with no visible icon.
            windowManager.addView(closeIcon, closeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the module no longer calls back into this instance.
        WirelessScreenModule.getInstance().removeListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used as a started service, so no binder is offered.
        return null;
    }

    // 取消
    public void cancelBoundaryTimer() {
        handler.removeCallbacksAndMessages(BOUNDARY_TOKEN);
        setIconHighlight(false);
    }

    // 开启任务 延迟高亮 边界的开屏icon
    public void scheduleBoundaryTimer() {
        // Posts the highlight 5000 ms ahead in uptime. Each call queues another task, and each
        // task only sets the light image again.
        handler.postAtTime(this::highlightIcon, BOUNDARY_TOKEN, SystemClock.uptimeMillis() + 5000);
    }

    public int getScreenHeight() {
        return windowManager.getDefaultDisplay().getHeight();
    }

    public int getScreenWidth() {
        return windowManager.getDefaultDisplay().getWidth();
    }

    // 设置view触摸事件
    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchListener(View v) {
        v.setOnTouchListener(new OnTouchListener() {
            public float startX; // 点击时 x 坐标点
            public float startY; // 点击时 y 坐标点
            public float lastRawX; //记录上次点击的 x 坐标点
            public float lastRawY; //记录上次点击的 y 坐标点
            public float rawX;
            public float rawY;
            public float deltaX;
            public float deltaY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN stops the highlight and records the finger's raw position and the window's
                // start. MOVE shifts the window by the finger's delta, truncated to whole pixels:
                // a move from 100.7 to 103.2 adds 2, and the next delta is measured from 103.2.
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelBoundaryTimer();
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        startX = closeParams.x;
                        startY = closeParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        deltaX = (int) (rawX - lastRawX);
                        deltaY = (int) (rawY - lastRawY);

                        closeParams.x += deltaX;
                        closeParams.y += deltaY;
                        try {
                            windowManager.updateViewLayout(v, closeParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lastRawX = rawX;
                        lastRawY = rawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleBoundaryTimer();
                        int screenWidth = getScreenWidth();
                        // Less than 5 px of travel on both axes counts as a tap. Then result stays
                        // false, so the view's own touch handling fires the click that opens the
                        // panel. A drag returns true and docks by the last MOVE's rawX: on a 1080
                        // px screen, 540 or less goes to x 0, and more goes to 1080 minus the icon
                        // width.
                        boolean isOnClick = Math.abs(closeParams.x - startX) < 5
                                && Math.abs(closeParams.y - startY) < 5;
                        if (!isOnClick){
                            if (rawX <= screenWidth/2) { //当手指松开时，如果位置不超过屏幕宽度的一半则靠左，否则靠右
                                closeParams.x = 0;
                            } else if (rawX >= screenWidth /2) {
                                closeParams.x = screenWidth - closeParams.width;
                            }
                            result = true;
                        }
                        try {
                            windowManager.updateViewLayout(v, closeParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                return result;
            }
        });
    }

    // 设置key 监听事件
    public final void bindKeyListener() {
        openLayout.setOnKeyListener(this::handleBackKey);
    }

    public void restoreToBoundary(View v) {
        // Removes v, which callers pass as the panel, re-docks the icon at the right edge and
        // restarts the highlight countdown.
        AppLogger.i(TAG , "---restoreToBoundary--" + viewState);

        scheduleBoundaryTimer();
        try {
            windowManager.removeViewImmediate(v);
            closeParams.x = getScreenWidth();
            closeParams.y = (getScreenHeight() - iconSize) / 4;
            windowManager.addView(closeIcon, closeParams);
            viewState = STATE_CLOSED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void highlightIcon() {
        setIconHighlight(true);
    }

    private void onOpenLayoutClick(View v) {
        restoreToBoundary(openLayout);
    }

    /**
     * No-op; this service reacts only to the quit and error callbacks.
     */
    @Override
    public void wirelessScreenSuccess() {

    }

    @Override
    public void remoteScreenSuccess(String tpCode) {

    }

    @Override
    public void wirelessScreenQuit(boolean isError) {
        AppLogger.i(TAG , "---wirelessScreenStop---" + viewState + "error" + isError);
        try {
            // Removes whichever view viewState names, then stops the service. isError only appears
            // in the log.
            if (viewState == STATE_OPEN) {
                windowManager.removeViewImmediate(openLayout);
            } else if (viewState == STATE_CLOSED) {
                windowManager.removeViewImmediate(closeIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void wirelessScreenError(String msg, String roomName, String tpCode) {
        AppLogger.i(TAG , "---wirelessScreenStop---" + viewState);
        try {
            // Same teardown as wirelessScreenQuit; msg, roomName and tpCode are not used.
            if (viewState == STATE_OPEN) {
                windowManager.removeViewImmediate(openLayout);
            } else if (viewState == STATE_CLOSED) {
                windowManager.removeViewImmediate(closeIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void remoteScreenError(String msg, String roomName, String tpCode) {

    }

    @Override
    public void remoteScreenQuit(String tpCode) {

    }

    @Override
    public void onAddRemoteDevices(@NonNull List<HiDevice> list) {

    }
}
