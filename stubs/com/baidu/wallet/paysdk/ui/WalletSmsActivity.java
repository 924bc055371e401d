// Stand-in for com.baidu.wallet.paysdk.ui.WalletSmsActivity (outside SDK).
package com.baidu.wallet.paysdk.ui;

public class WalletSmsActivity {
}
