// Stand-in for com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils (outside SDK).
package com.baidu.wallet.core.plugins.pluginupgrade;

public class PluginUpgradeUtils {
}
