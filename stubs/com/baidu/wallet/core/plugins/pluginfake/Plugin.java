// Stand-in for com.baidu.wallet.core.plugins.pluginfake.Plugin (outside SDK).
package com.baidu.wallet.core.plugins.pluginfake;

public class Plugin {
}
