/*
 * Wraps the API 34 Activity screen capture callback, which it reaches only through reflection. It
 * builds a java.lang.reflect.Proxy implementing Activity.ScreenCaptureCallback, registers it on
 * the Activity's main executor, and forwards each capture to the overridable onScreenCaptured
 * hook. The Activity is held weakly, and the proxy is kept so the very same object can be passed
 * back when unregistering. Callers override onScreenCaptured, call setScreenCaptureCallback, and
 * later call unregisterScreenCaptureCallback, which clears both fields. Below API 34, registration
 * returns false and nothing is registered.
 */
package com.baidu.wallet.core.utils.screenshot;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * 截屏监听器（类）
 */
public class ScreenshotListener {

    /**
     * The proxy is kept because unregistering must pass the same instance that was registered.
     */
    private Object screenCaptureCallbackProxy; // 动态代理对象
    /**
     * A weak reference, so a registered listener does not keep a finished Activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 设置截屏采集回调（适配 Android 14）
     */
    public boolean setScreenCaptureCallback(Activity activity) {
        if (activity == null) {
            // A null Activity can't be registered on, so the method reports false.
            return false;
        }

        // 检查Activity状态，避免在已销毁的Activity上注册
        try {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        } catch (Exception e) {
            // 状态检查异常时继续注册
        }
        // The reference is stored before the version check, so below API 34 it is set even though
        // false is returned.
        activityRef = new WeakReference<>(activity);

        try {
            // API 34 (Android 14) is the level that added registerScreenCaptureCallback.
            if (Build.VERSION.SDK_INT >= 34) {
                // 反射获取 ScreenCaptureCallback 接口
                Class<?> screenCaptureCallbackClass =
                        Class.forName("android.app.Activity$ScreenCaptureCallback");

                // 创建动态代理（解决反射无法实例化接口的问题）
                ClassLoader classLoader = screenCaptureCallbackClass.getClassLoader();
                // A framework interface is loaded by the boot loader, whose getClassLoader()
                // returns null, so the Activity's own loader is used instead.
                if (classLoader == null) {
                    classLoader = activity.getClass().getClassLoader();
                    if (classLoader == null) {
                        return false;
                    }
                }
                
                // A dynamic proxy is needed because the interface can't be named at compile time,
                // and reflection can't instantiate an interface directly.
                screenCaptureCallbackProxy = Proxy.newProxyInstance(
                        classLoader,
                        new Class<?>[]{ screenCaptureCallbackClass },
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                String methodName = method.getName();
                                
                                // Object methods also reach this handler; returning null for
                                // hashCode or equals would throw on unboxing, so both are answered
                                // by identity.
                                if ("hashCode".equals(methodName)) {
                                    return System.identityHashCode(proxy);
                                }
                                if ("equals".equals(methodName)) {
                                    // Identity equality means only this same proxy object equals
                                    // itself, which unregistering depends on.
                                    return proxy == args[0];
                                }
                                if ("toString".equals(methodName)) {
                                    return "ScreenCaptureCallbackProxy@" + Integer.toHexString(System.identityHashCode(proxy));
                                }
                                
                                // The Activity is rechecked at capture time, and the hook receives
                                // the application context, not the Activity.
                                if ("onScreenCaptured".equals(methodName)) {
                                    // 截屏触发回调
                                    Activity activity = null;
                                    if (ScreenshotListener.this.activityRef != null) {
                                        activity = ScreenshotListener.this.activityRef.get();
                                    }
                                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                        ScreenshotListener.this.onScreenCaptured(activity.getApplicationContext());
                                    }
                                    return null;
                                }
                                // Any other interface method is ignored; null is a valid return
                                // for void methods.
                                return null;
                            }
                        }
                );
                
                if (screenCaptureCallbackProxy == null) {
                    return false;
                }

                // 反射调用 registerScreenCaptureCallback 方法
                Method registerMethod = Activity.class.getMethod(
                        "registerScreenCaptureCallback",
                        new Class<?>[]{
                                Executor.class,
                                screenCaptureCallbackClass
                        }
                );

                // 传入代理对象
                Executor mainExecutor = activity.getMainExecutor();
                if (mainExecutor != null) {
                    registerMethod.invoke(activity, mainExecutor, screenCaptureCallbackProxy);
                    // True is returned only after the register call has returned normally.
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.getMessage();
            // Clearing the proxy on failure makes a later unregister do nothing.
            screenCaptureCallbackProxy = null;
            return false;
        }
        // Reached only below API 34, where nothing is registered.
        return false;
    }

    /**
     * 截屏触发回调（预留）
     */
    public void onScreenCaptured(Context context) {
    }

    /**
     * 注销截屏回调
     */
    public void unregisterScreenCaptureCallback() {
        // If the Activity has already been collected, nothing is unregistered and both fields are
        // left as they are.
        Activity activity = activityRef != null ? activityRef.get() : null;
        
        if (activity != null && screenCaptureCallbackProxy != null) {

            try {
                if (Build.VERSION.SDK_INT >= 34) {
                    // 反射获取接口类
                    Class<?> screenCaptureCallbackClass =
                            Class.forName("android.app.Activity$ScreenCaptureCallback");

                    Method unregisterMethod = Activity.class.getMethod(
                            "unregisterScreenCaptureCallback",
                            new Class<?>[]{ screenCaptureCallbackClass }
                    );

                    // 传入同一个代理对象完成取消
                    unregisterMethod.invoke(activity, screenCaptureCallbackProxy);
                }
            } catch (Exception e) {
                // 反射调用异常直接忽略，不影响Activity销毁
                e.getMessage();
            } finally {
                // 清空引用
                screenCaptureCallbackProxy = null;
                // The finally block clears both fields even when reflection fails, so repeated
                // calls do nothing.
                activityRef = null;
            }
        }
    }
}
