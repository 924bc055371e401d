// Stand-in for com.baidu.wallet.base.widget.BdMenu (outside SDK).
package com.baidu.wallet.base.widget;

public class BdMenu {
}
