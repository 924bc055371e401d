/*
 * Resolves a domain to a proxy socket address for Flutter. handleSync asks the current HttpConfig
 * from HiDnsLogic to resolve params, splits the host:port answer and returns the InetSocketAddress
 * as a string. Any failure returns an empty string.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.utils.LogUtil;

import java.net.InetSocketAddress;

import app.dns.HttpConfig;

public class ProxyAddressHandler implements FlutterEventHandler {

    public static final String PROXY_HANDLER_TAG = "GetRandomProxyInetSocketAddressHandler";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        String result = "";
        try {
            HttpConfig config = HiDnsLogic.getInstance().getEndpointConfig();
            if (config != null) {
                String proxyAddress = config.resolveDomain(params);
                if (!TextUtils.isEmpty(proxyAddress)) {
                    String[] splits = proxyAddress.split(":");
                    InetSocketAddress address = new InetSocketAddress(splits[0], Integer.parseInt(splits[1]));
                    return address.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.e(PROXY_HANDLER_TAG, "", e);
        }
        return result;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
