/*
 * Lets a web page open a public account's detail screen through the bridge method open, which
 * parses the id and passes it to showPublicAccount. That helper uses the cached account when there
 * is one, otherwise builds one holding just the id and an optional name, and either way starts
 * PublicAccountDetail with the account serialized under "account".
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

public class ServicePublicAccountModule extends HiModule {

    private static final String TAG = "ServicePublicAccountMod";

    /**
     * 展示公共账号详情
     */
    private void showPublicAccount(Context context, long id, String name) {
        // Only the cache is consulted here; a miss goes to the placeholder branch.
        PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(id);
        if (account != null) {
            Bundle args = new Bundle();
            args.putSerializable("account", account);
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.setClass(context, PublicAccountDetail.class);
            IntentUtil.startActivityWithFlags(context, intent);
        } else {
            // The placeholder carries the id and, when it is non-null, the name.
            account = new PublicAccount();
            account.setAccountId(id);
            if (name != null) {
                account.setName(name);
            }
            Bundle args = new Bundle();
            args.putSerializable("account", account);
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.setClass(context, PublicAccountDetail.class);
            IntentUtil.startActivityWithFlags(context, intent);
        }
    }

    /**
     * open the public account detail page
     * **/
    @JSBridgeMethod
    public void open(final JBMap map) {
        try {
            // The id arrives as a string: "1001" opens account 1001, while a missing or
            // non-numeric id throws NumberFormatException, which is only logged, so no page opens
            // and nothing is sent back.
            String id = map.getString("id");
            String name = map.getString("name");
            showPublicAccount(getContext(), Long.parseLong(id), name);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 返回该 module 的一级模块名和二级模块名
     **/
    @Override
    public String[] getMultiModule() {
        return new String[]{"service", ServicePlatform.MODULE_PUBLICACCOUNT};
    }

}
