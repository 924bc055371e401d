// Stand-in for com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class CalcPaymentResponse {
}
