// Stand-in for com.baidu.browser.core.BdApplicationWrapper (browser kit: the application context, as BdCore holds it).
package com.baidu.browser.core;

public class BdApplicationWrapper {
    public static android.content.Context getInstance() {
        return BdCore.getInstance().getContext();
    }
}
