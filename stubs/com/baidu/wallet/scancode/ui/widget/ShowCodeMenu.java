// Stand-in for com.baidu.wallet.scancode.ui.widget.ShowCodeMenu (outside SDK).
package com.baidu.wallet.scancode.ui.widget;

public class ShowCodeMenu {
}
