// Stand-in for com.baidu.wallet.paysdk.PayCallBackManager (outside SDK).
package com.baidu.wallet.paysdk;

public class PayCallBackManager {
}
