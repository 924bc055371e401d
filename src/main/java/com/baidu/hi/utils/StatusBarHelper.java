/*
 * Measures the activity window's visible frame to get the status bar height and the bottom edge of
 * the visible area. From these, getBottomInset derives the space below that edge. One synchronized
 * singleton holds the last measurement and a weak reference to the most recent Context. The inset
 * is re-measured on each call while that Context is still reachable.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import app.config10.DisplayConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/***
 * <h1>
 * 状态栏帮助类
 * <br>Title: StatusBarHelper
 * </h1>
 */
public class StatusBarHelper {

    /***
     * 日志标志
     * <p></p>
     */
    public static final String TAG = "StatusBarHelper";

    /***
     * 单例
     * <p></p>
     */
    public static volatile StatusBarHelper instance;

    /***
     * 状态栏高度
     * <p></p>
     */
    public int statusBarHeight = 0;

    /***
     * 窗体可见区域底部边缘位置
     * <p></p>
     */
    public int bottomEdge = 0;

    /**
     * A weak reference, so this static singleton does not keep the Activity reachable after it is
     * destroyed.
     */
    public WeakReference<Context> contextRef;

    /***
     * 构造
     * @param context 上下文对象
     */
    public StatusBarHelper(Context context) {
        //更新边界
        updateBounds(context);
    }

    /***
     * 获取单例
     * @return 单例
     */
    public static synchronized StatusBarHelper getInstance(Context context) {
        // Only the first caller's context is measured at construction. Later calls just swap the
        // weak reference, so getStatusBarHeight can stay stale until getBottomInset or
        // updateBounds runs again.
        if (instance == null) {
            instance = new StatusBarHelper(context);
        }
        instance.setContext(context);
        return instance;
    }

    /***
     * 获取底部安全区高度
     * <p></p>
     * @return 底部安全区高度
     */
    public int getBottomInset() {
        if (contextRef != null && contextRef.get() != null) {
            updateBounds(contextRef.get());
        }
        // For example, a screen height of 2400 and a visible bottom of 2280 give an inset of 120.
        // If the context was collected, the last measured bottomEdge is used.
        return DisplayConfig.getInstance().getScreenHeight() - bottomEdge;
    }

    /***
     * 更新边界
     * <p></p>
     * @param context 上下文对象
     */
    public final void updateBounds(Context context) {
        // The context must be an Activity. Any other Context type fails the cast with a
        // ClassCastException, and a null context leaves both values unchanged.
        if (context == null) {
            return;
        }
        //获取矩形
        Rect rectangle = new Rect();
        //获取窗体
        Window window = ((Activity) context).getWindow();
        //获取试图
        View view = window.getDecorView();
        //获取窗体可见显示框
        view.getWindowVisibleDisplayFrame(rectangle);
        //获取状态栏高度
        statusBarHeight = rectangle.top;
        //如果状态栏高度是0
        if (statusBarHeight == 0) {
            // A zero top from the visible frame falls back to the platform's internal
            // status_bar_height dimension, read by reflection. The field value is a resource id
            // that is parsed from its string form and then resolved in pixels. On the caught
            // reflection failures, the height stays 0.
            try {
                //获取dimen类
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                //创建对象
                Object object = clazz.newInstance();
                //获取字段
                Field field = clazz.getField("status_bar_height");
                //获取值
                Object object1 = field.get(object);
                //如果值不空
                if (object1 != null) {
                    //获取字段值
                    int id = Integer.parseInt(object1.toString());
                    //获取尺寸
                    statusBarHeight = context.getResources().getDimensionPixelSize(id);
                }
            } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                //输出异常
                LogUtil.e(TAG, "", e);
            }
        }
        //获取底部边缘
        bottomEdge = rectangle.bottom;
    }

    /***
     * 获取状态栏高度
     * <p></p>
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns the cached value without re-measuring.
        return statusBarHeight;
    }


    public final void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

}
