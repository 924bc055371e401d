/*
 * Base for JS listener modules that resolves a web ability once and registers named JS functions
 * on it. The JsResponse overload wraps the response in a Callback that forwards the call data to
 * it.
 */
package com.baidu.hi.webapp.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.module.JsListenerModule;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

import java.util.Objects;

import app.webapp2.WebAbilityProvider;
import app.webapp2.JsResponse;
import app.webapp2.Callback;

public abstract class HiListenerModule extends JsListenerModule {

    private IWebAbility support;

    @NonNull
    public IWebAbility getWebSupport() {
        // Resolved on first use and cached; if getWebAbility gives no IWebAbility, including null,
        // a new one from WebAbilityProvider is used and all later registrations go to it.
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

    public void registerJsFunction(@NonNull String name, @NonNull Callback callback) {
        getWebSupport().registerJsFunction(name, callback);
    }

    public void registerJsFunction(@NonNull String name, @NonNull JsResponse response) {
        // Fails at registration time instead of when the page later calls the function.
        Objects.requireNonNull(response);
        registerJsFunction(name, data -> response.callListener(data));
    }

}
