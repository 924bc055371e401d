// Stand-in for com.baidu.wallet.api.IWalletListener (wallet SDK): what the host app offers the wallet.
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface IWalletListener {
    void login(ILoginBackListener callback);

    boolean startPage(String page);

    boolean callShare(Activity activity, Map<String, String> args, ILightappInvokerCallback callback);

    boolean getCurrentLocation(ILocationCallback callback);

    Set<String> getMethodList();

    void lightappInvoke(Context context, String params, ILightappInvokerCallback callback);
}
