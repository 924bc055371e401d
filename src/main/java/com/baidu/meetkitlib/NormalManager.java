/*
 * Holds one shared manager for the Normal discovery flow. init fills the ManagerHolder with the
 * context, a LelinkHelpers instance and a NormalManagerImpl built from both, and sets its
 * initialized flag. getDefault returns that manager and throws until init has run. Because isInit
 * only checks that the holder's manager is non-null, init must succeed before getDefault is
 * called.
 */
package com.baidu.meetkitlib;

import android.content.Context;

import holder.ManagerHolder;

import core.LelinkHelpers;

import java.util.Objects;

/**
 * Description : Normal 类型 用于管理Normal类型发现流程中的所有 业务逻辑 接口
 */
public final class NormalManager {
    /**
     * 获取NormalManager实例
     *
     * @return INormalMenager
     */
    public static synchronized INormalMenager getDefault() {
        // 如果没有调用init初始化，抛异常，防止未初始化可能导致的bug
        if (!isInit()) {
            throw new IllegalStateException("Manager not initialized, please call " +
                    "NormalManager.init(context) first");
        }
        return ManagerHolder.getInstance().manager;
    }

    /**
     * init
     *
     * @param context context
     * @param url     url
     * @param code    code
     * @return boolean
     */
    public static boolean init(Context context, String url,
                               String code) {
        Objects.requireNonNull(context, "context");
        boolean isInit = false;

        ManagerHolder instance = ManagerHolder.getInstance();
        // 防止多次调用初始化方法
        if (instance.initialized) {
            // A repeated call returns false and keeps the first context and manager, so the
            // arguments of later calls have no effect.
            return false;
        }
        instance.context = context;
        // ServiceLocator 单例只创建一次
        if (LelinkHelpers.sInstance == null) {
            // Created only when no LelinkHelpers exists yet. An existing one is reused, and the
            // url and code given here are then ignored.
            LelinkHelpers.sInstance = new LelinkHelpers(context, url, code);
        }
        instance.serviceLocator = LelinkHelpers.sInstance;
        System.out.println("init ServiceLocator");
        // 初始化Manager管理流程的实例
        instance.manager = new NormalManagerImpl(instance.context,
                instance.serviceLocator);
        instance.initialized = true;
        isInit = true;
        return isInit;
    }

    /**
     * 判断是否已经初始化
     *
     * @return boolean
     */
    public static boolean isInit() {
        // Tests the manager field, not the initialized flag; init sets both together.
        return ManagerHolder.getInstance().manager != null;
    }
}
