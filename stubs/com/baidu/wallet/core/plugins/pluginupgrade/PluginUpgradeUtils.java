// Stand-in for com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils (wallet SDK: fetches the
// wallet plugins' configuration from the server). There is no wallet server, so nothing is fetched
// and the installed plugins stay as they are.
package com.baidu.wallet.core.plugins.pluginupgrade;

public class PluginUpgradeUtils {
    private static final PluginUpgradeUtils INSTANCE = new PluginUpgradeUtils();

    public static PluginUpgradeUtils getInstance() {
        return INSTANCE;
    }

    public void getPluginConfigFromServer(android.content.Context context, Object listener) {
        android.util.Log.i("PluginUpgradeUtils", "no wallet server: plugin configuration not fetched");
    }
}
