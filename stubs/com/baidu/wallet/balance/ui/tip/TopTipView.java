// Stand-in for com.baidu.wallet.balance.ui.tip.TopTipView (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.balance.ui.tip;

public class TopTipView {
}
