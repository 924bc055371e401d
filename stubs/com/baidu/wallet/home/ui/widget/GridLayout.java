// Stand-in for com.baidu.wallet.home.ui.widget.GridLayout (outside SDK).
package com.baidu.wallet.home.ui.widget;

public class GridLayout {
}
