/*
 * Lets the page show and dismiss the native loading indicator through the web support object.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

/**
 * The type Native loading module.
 */
public class NativeLoadingModule extends HiModule {
    /**
     * Show.
     *
     * @param lambdaData the lambda data
     */
    @JSBridgeMethod
    public void show(String lambdaData) {
        // The argument string is passed through unchanged, and nothing is sent back to the page.
        getWebSupport().showLoadingProgress(lambdaData);
    }

    /**
     * Dismiss.
     */
    @JSBridgeMethod
    public void dismiss() {
        getWebSupport().hideLoadingProgressDelay();
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "loading"};
    }
}
