/*
 * Base for multi-method JS modules that resolves and caches a web ability, registers named JS
 * functions on it and drops the cache on release. isFlutterWebViewDeal lets a method hand its call
 * to the business interface when the page runs in a Flutter web view, returning true so the caller
 * stops. switchChatType converts web session type numbers to the app's own codes.
 */
package com.baidu.hi.webapp.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.module.JsMultiModule;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

import java.util.Objects;

import business.BusinessInterface;
import app.webapp2.WebAbilityProvider;
import app.webapp2.JsResponse;
import app.webapp2.Callback;

public abstract class HiModule extends JsMultiModule {

    private IWebAbility support;

    @NonNull
    public IWebAbility getWebSupport() {
        // Cached until release; a non-IWebAbility result, including null, falls back to a new
        // instance from WebAbilityProvider.
        if (support == null) {
            Object ability = getWebAbility();
            if (ability instanceof IWebAbility) {
                support = (IWebAbility) ability;
            } else {
                support = WebAbilityProvider.getInstance().createWebAbility();
            }
        }
        return support;
    }

    /**
     * 当flutter webview上报后，native不做任务处理
     *
     * @return true 不做任何处理，false继续执行函数
     */
    public boolean isFlutterWebViewDeal(String method, JsResponse response) {
        // No business interface, or one that is not a Flutter web view, gives false so native
        // handling goes on.
        BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (businessInterface != null && businessInterface.isFlutterWebView()) {
            // The call name is built as "BdHiJs.<module>.<method>", e.g. module "chat" and method
            // "open" give "BdHiJs.chat.open".
            businessInterface.handleJsCall("BdHiJs." + getModuleName() + "." + method, response);
            return true;
        }
        return false;
    }

    public void registerJsFunction(@NonNull String name, @NonNull Callback callback) {
        getWebSupport().registerJsFunction(name, callback);
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the superclass release, so the next getWebSupport resolves the ability
        // again.
        support = null;
    }

    public void registerJsFunction(@NonNull String name, @NonNull JsResponse response) {
        // Fails at registration time instead of when the page later calls the function.
        Objects.requireNonNull(response);
        registerJsFunction(name, data -> response.callListener(data));
    }

    /**
     * 将web中的会话类型映射为项目中使用的会话类型：
     * 1 -> 1, 2 -> 2, 3 -> 6, 4 -> 7，其余为 0
     *
     * @param webSessionType web中的会话类型, hibridge
     * @return 项目中使用的定义
     */

    public int switchChatType(int webSessionType) {
        int imSessionType = 0;
        switch (webSessionType) {
            case 1:
                imSessionType = 1;
                break;
            case 2:
                imSessionType = 2;
                break;
            case 3:
                imSessionType = 6;
                break;
            case 4:
                imSessionType = 7;
                break;
            default:
                break;
        }
        return imSessionType;
    }

}
