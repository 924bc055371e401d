/*
 * Supplies one shared AecManager, built lazily by the nested holder's static initializer the first
 * time getInstance runs; the private constructor prevents any other instance.
 */
package com.baidu.speech.spil.sdk.aec;

public class AecManager extends BaseAecManager {
    public static final String TAG = "AecManager";
    private AecManager() {}

    public static AecManager getInstance() {
        return AECManagerHolder.INSTANCE;
    }

    public static class AECManagerHolder {
        private static final AecManager INSTANCE =  new AecManager();

        private AECManagerHolder(){}
    }

}
