package com.baidu.hi.jsbridge.module;

/**
 * A module whose methods JS calls on the bridge object itself (BdHiJs.&lt;method&gt;), with no
 * module name in between.
 */
public abstract class JsStaticModule extends JsModule {

    public static final String STATIC_METHOD_NAME = "__static__";

    @Override
    public final String getModuleName() {
        return STATIC_METHOD_NAME;
    }
}
