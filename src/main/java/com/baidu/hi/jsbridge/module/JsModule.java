package com.baidu.hi.jsbridge.module;

import android.content.Context;

/**
 * A group of JS-callable methods (marked with JSBridgeMethod) under one module name. The bridge
 * sets the context and the page's web ability when it attaches the module, and release drops
 * both.
 */
public abstract class JsModule {

    public Context mContext;

    public Object mWebAbility;

    /**
     * The name JS calls the module by, as in BdHiJs.&lt;moduleName&gt;.&lt;method&gt;.
     */
    public abstract String getModuleName();

    public Context getContext() {
        return mContext;
    }

    public Object getWebAbility() {
        return mWebAbility;
    }

    public void release() {
        mContext = null;
        mWebAbility = null;
    }
}
