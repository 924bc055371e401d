package com.baidu.hi.jsbridge.module;

/**
 * A module with its own name; a name may hold dots (e.g. "appnative.page"), which JS reaches as
 * nested objects under the bridge.
 */
public abstract class JsMultiModule extends JsModule {

    /**
     * The parts of the module name, outermost first: {"appnative", "toast"} is "appnative.toast".
     */
    public abstract String[] getMultiModule();

    @Override
    public String getModuleName() {
        return String.join(".", getMultiModule());
    }
}
