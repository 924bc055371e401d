// Stand-in for com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent (outside SDK).
package com.baidu.wallet.paysdk.payresult.datamodel;

public class PayResultContent {
}
