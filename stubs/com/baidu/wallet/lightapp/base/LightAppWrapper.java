// Stand-in for com.baidu.wallet.lightapp.base.LightAppWrapper (wallet SDK): holds the host app's light-app
// listener.
package com.baidu.wallet.lightapp.base;

import com.baidu.wallet.api.IWalletListener;

public class LightAppWrapper {
    private static final LightAppWrapper INSTANCE = new LightAppWrapper();
    private IWalletListener listener;

    public static LightAppWrapper getInstance() {
        return INSTANCE;
    }

    public void initLightApp(IWalletListener listener) {
        this.listener = listener;
    }

    public IWalletListener getLightappListener() {
        return listener;
    }
}
