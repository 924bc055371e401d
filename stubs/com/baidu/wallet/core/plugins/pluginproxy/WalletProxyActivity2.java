// Stand-in for com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2 (wallet SDK: the screen
// that hosts a wallet plugin page). The page is the class <PACKAGE_NAME>.<COMPONENT_NAME> of the extras,
// a Plugin with a no-argument constructor; it is attached to this screen and hears its lifecycle. A
// name that is not such a class closes the screen.
package com.baidu.wallet.core.plugins.pluginproxy;

import com.baidu.wallet.core.plugins.pluginfake.Plugin;

public class WalletProxyActivity2 extends com.baidu.wallet.core.BaseActivity {
    public static final String PACKAGE_NAME = "com.baidu.wallet.paysdk.core.plugins.PACKAGE_NAME";
    public static final String COMPONENT_NAME = "com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME";
    private Plugin plugin;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(PACKAGE_NAME);
        String component = getIntent().getStringExtra(COMPONENT_NAME);
        try {
            Object o = Class.forName(pkg + "." + component).getDeclaredConstructor().newInstance();
            if (o instanceof Plugin) {
                plugin = (Plugin) o;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w("WalletProxyActivity2", "no plugin " + pkg + "." + component, e);
        }
        if (plugin == null) {
            finish();
            return;
        }
        plugin.attach(this);
        plugin.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }
}
