/*
 * Base for static JS modules that resolves its web ability on first use, caches it and registers
 * named JS functions on it. With no release override, the cached ability stays for the module's
 * life.
 */
package com.baidu.hi.webapp.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.jsbridge.module.JsStaticModule;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

import app.webapp2.WebAbilityProvider;
import app.webapp2.Callback;

public class HiStaticModule extends JsStaticModule {

    private IWebAbility support;

    @NonNull
    public IWebAbility getWebSupport() {
        // A non-IWebAbility result, including null, falls back to a new instance from
        // WebAbilityProvider.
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

    public void registerJsFunction(String name, Callback callback) {
        // Name and callback go straight to the ability with no null check of their own.
        getWebSupport().registerJsFunction(name, callback);
    }

}
