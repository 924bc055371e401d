// Stand-in for com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity (outside SDK).
package com.baidu.wallet.core.plugins.pluginfake;

public class PluginBeanActivity {
}
