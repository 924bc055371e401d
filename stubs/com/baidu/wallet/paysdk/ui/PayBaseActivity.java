// Stand-in for com.baidu.wallet.paysdk.ui.PayBaseActivity (outside SDK).
package com.baidu.wallet.paysdk.ui;

public class PayBaseActivity {
}
