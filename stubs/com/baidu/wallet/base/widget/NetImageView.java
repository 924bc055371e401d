// Stand-in for com.baidu.wallet.base.widget.NetImageView (outside SDK).
package com.baidu.wallet.base.widget;

public class NetImageView {
}
