// Stand-in for com.baidu.wallet.base.widget.PluginEditText (outside SDK).
package com.baidu.wallet.base.widget;

public class PluginEditText {
}
