/*
 * Registers one app-wide receiver for package install and uninstall broadcasts and, while a user
 * is logged in, passes the affected package name and a state value to EappLogic. register and
 * unregister share the static instance, so a second register before unregister does nothing, and
 * unregister clears the instance so that register works again later. onReceive ignores broadcasts
 * without an action or data, and ignores the host package "com.baidu.hi" itself.
 */
package com.baidu.hi.eapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import account2.AccountManager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.utils.LogUtil;

/**
 * the eapp installation broadcast receiver
 *
 */
public class EappInstallationBroadcastReceiver extends BroadcastReceiver {

    public static EappInstallationBroadcastReceiver instance;

    public EappInstallationBroadcastReceiver() {
    }

    /**
     * 注册安装/卸载广播接收器
     */
    public static void register() {
        // Returns early when there is no application context or a receiver is already registered.
        if (HiApplication.context == null || instance != null) {
            return;
        }
        instance = new EappInstallationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");

        HiApplication.context.registerReceiver(instance, filter);
    }

    /**
     * 注销广播接收器
     */
    public static void unregister() {
        if (HiApplication.context == null || instance == null) {
            return;
        }
        HiApplication.context.unregisterReceiver(instance);
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both a current user and a non-empty user id are required; otherwise the broadcast is
        // dropped.
        if (AccountManager2.getInstance().getNowUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(AccountManager2.getInstance().getUserIdString())) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String packageStr = intent.getDataString();
        LogUtil.d("installation", "eapp installation----package--->" + packageStr);
        if (packageStr == null) {
            return;
        }
        // A data string such as "package:com.example.app" splits into ["package",
        // "com.example.app"], so index 1 is the package name.
        String[] packs = packageStr.split(":");
        String packName = packs[1];
        if (packName.equals("com.baidu.hi")) {
            return;
        }

        // A removal sets state 1 and an addition sets state 5; any other action changes nothing.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            /*
             * uninstall
             */
            EappLogic.getInstance().setEappState(packName, 1);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            /*
             * install
             */
            EappLogic.getInstance().setEappState(packName, 5);
        }

    }
}
