// Stand-in for com.baidu.wallet.base.widget.PayResultProgressView (outside SDK).
package com.baidu.wallet.base.widget;

public class PayResultProgressView {
}
