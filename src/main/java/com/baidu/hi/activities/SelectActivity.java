/*
 * Base activity for selection screens: it holds at most one SelectCallback and forwards each
 * selection-finished callback from SelectResultListener to it. When no callback is set, results
 * are dropped silently.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.swipe.SwipeBackActivity;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

import java.util.List;

/**
 * 自定义了Select方式的基础Activity。定义了基础扩展。处理Flutter的相关回调。
 * 需要进行select的Activity继承此方法
 *
 */
public abstract class SelectActivity extends SwipeBackActivity implements SelectResultListener {

    /**
     * 选择完成时触发的回调函数
     */
    private SelectCallback selectCallback;

    @Override
    public void onSelectFinish(Activity[] actChain, @Nullable SparseArray<List<Long>> contacts) {
        if(getSelectCallback()!=null){
            getSelectCallback().onSelectFinish(actChain, contacts);
        }
    }

    @Override
    public void onSelectPhoneNumFinish(Activity[] actChain, @Nullable SparseArray<List<String>> numbers) {
        if(getSelectCallback()!=null){
            getSelectCallback().onSelectFinish(actChain, numbers);
        }
    }

    @Override
    public void onSelectFinish(Activity[] actChain, SparseArray<List<Long>> contacts, @Nullable List<ContactsSelectSort> selectSortList) {
        if(getSelectCallback()!=null){
            getSelectCallback().onSelectFinish(actChain, contacts, selectSortList);
        }
    }

    @Override
    public void onSelectFinish(Activity[] actChain, SparseArray<List<Long>> contacts, @Nullable SparseArray<List<String>> numbers) {
        if(getSelectCallback()!=null){
            getSelectCallback().onSelectFinish(actChain, contacts, numbers);
        }
    }

    @Override
    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    @Override
    public void setSelectCallback(SelectCallback callback) {
        selectCallback = callback;
    }
}
