// Stand-in for com.baidu.wallet.base.widget.BdActionBar (outside SDK).
package com.baidu.wallet.base.widget;

public class BdActionBar {
}
