// Stand-in for com.baidu.wallet.base.widget.FlowLayout (outside SDK).
package com.baidu.wallet.base.widget;

public class FlowLayout {
}
