/*
 * Declares a single no-argument callback, onAction, to run for an item action.
 */
package com.baidu.hi.common.chat.listitem;

/**
 * 条目操作回调接口.
 */
public interface ItemActionCallback {
    void onAction();
}
