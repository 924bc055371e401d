// Stand-in for com.baidu.wallet.balance.ui.tip.TopTipView (outside SDK).
package com.baidu.wallet.balance.ui.tip;

public class TopTipView {
}
