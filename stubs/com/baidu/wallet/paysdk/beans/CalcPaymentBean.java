// Stand-in for com.baidu.wallet.paysdk.beans.CalcPaymentBean (outside SDK).
package com.baidu.wallet.paysdk.beans;

public class CalcPaymentBean {
}
