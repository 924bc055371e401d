/*
 * Maps a menu key to a WebFragment subclass, falls back to a plain WebFragment with a warning for
 * unknown or null keys, and stores the key in the fragment's arguments under "args_menu_key".
 */
package com.baidu.hi.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

public final class WebFragmentFactory {
    public static final String TAG = "WebFragmentFactory";

    @NonNull
    public static WebFragment createWebFragment(@Nullable String menuKey) {
        LogUtil.d(TAG, "createWebFragment:" + menuKey);
        WebFragment fragment;
        // A switch on a null String throws NullPointerException, so null is mapped to "" and
        // reaches the default branch.
        String menuKeyNonNull = menuKey == null ? "" : menuKey;
        switch (menuKeyNonNull) {
            case "dashboard":
                fragment = new TodayWebFragment();
                break;
            case "document":
                fragment = new DocWebFragment();
                break;
            case "knowledge":
                fragment = new KnowledgeWebFragment();
                break;
            case "meeting":
                fragment = new MeetingWebFragment();
                break;
            case "workbench":
                fragment = new WorkWebFragment();
                break;
            default:
                LogUtil.w(TAG, "unknow menuKey:" + menuKey);
                fragment = new WebFragment();
                break;
        }
        Bundle args = new Bundle();
        // The original menuKey is stored, so a null key stays null in the arguments even though
        // the switch saw "".
        args.putString("args_menu_key", menuKey);
        fragment.setArguments(args);
        return fragment;
    }
}
