// Stand-in for com.baidu.wallet.rnauth.ui.widget.RNAuthDialog (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.rnauth.ui.widget;

public class RNAuthDialog {
}
