// Stand-in for com.baidu.wallet.paysdk.ui.widget.BindCardHeadView (outside SDK).
package com.baidu.wallet.paysdk.ui.widget;

public class BindCardHeadView {
}
