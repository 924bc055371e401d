package com.baidu.meetkitlib;

import android.content.Context;
import android.content.ContextWrapper;

import core.LelinkHelpers;

/**
 * Description : manager层的基类，持有ServiceLocator
 * <p>
 * PackageName : com.baidu.meetkitlib
 */
public abstract class NormalManagerImplBase extends ContextWrapper implements
        INormalMenager {

    /**
     * Public and non-final, so the locator returned by getLelinkHelpers can be replaced after
     * construction.
     */
    public LelinkHelpers mLelinkHelpers;

    /**
     * Normal管理方式的基类 持有ServiceLocator
     *
     * @param base     上下文
     * @param locator  ServiceLocator实例
     */
    public NormalManagerImplBase(Context base, LelinkHelpers locator) {
        super(base);
        // Keeps the same instance passed in, not a copy.
        mLelinkHelpers = locator;
    }

    /**
     * LelinkHelper的get方法
     *
     * @return ServiceLocator实例
     */
    @Override
    public LelinkHelpers getLelinkHelpers() {
        return mLelinkHelpers;
    }
}
