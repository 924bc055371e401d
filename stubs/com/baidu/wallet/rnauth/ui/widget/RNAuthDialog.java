// Stand-in for com.baidu.wallet.rnauth.ui.widget.RNAuthDialog (outside SDK).
package com.baidu.wallet.rnauth.ui.widget;

public class RNAuthDialog {
}
