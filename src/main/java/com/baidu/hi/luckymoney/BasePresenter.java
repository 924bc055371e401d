/*
 * Base for presenters that hold one view between attachView and detachView and get events from the
 * application's otto bus while attached. Attaching registers the presenter on the bus before
 * storing the view. Detaching unregisters it through the overridable unregisterEvents and then
 * clears the view, so getView returns null afterwards.
 */
package com.baidu.hi.luckymoney;

import android.app.Activity;

import com.baidu.hi.HiApplication;

import app.luckymoney3.LuckyMoneyLogic;

/**
 * 双皮奶基类
 */
public abstract class BasePresenter<U extends LuckyMoneyBaseView> {

    public U view;

    /**
     * 绑定视图
     *
     * @param view view
     */
    public void attachView(U view) {
        HiApplication.getInstance().ottoEventRegister(this);
        this.view = view;
    }

    /**
     * 解绑定视图
     *
     * @param view view
     */
    public void detachView(U view) {
        unregisterEvents(view);
        this.view = null;
    }

    /**
     * 是否可用
     *
     * @return 是否可用
     */
    public abstract boolean isEnabled();

    /**
     * 获取View
     *
     * @return view
     */
    public U getView() {
        return view;
    }

    /**
     * 绑定当前Activity
     *
     * @param context 当前Activity
     */
    public void bindActivity(Activity context) {
        // Only hides the soft keyboard for the given activity; nothing is stored.
        LuckyMoneyLogic.getInstance().hideSoftInput(context);
    }

    public void unregisterEvents(U view) {
        HiApplication.getInstance().ottoEventUnregister(this);
    }
}
