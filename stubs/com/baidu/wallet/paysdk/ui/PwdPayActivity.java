// Stand-in for com.baidu.wallet.paysdk.ui.PwdPayActivity (outside SDK).
package com.baidu.wallet.paysdk.ui;

public class PwdPayActivity {
}
