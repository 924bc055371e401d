// Stand-in for com.baidu.wallet.paysdk.datamodel.WithdrawRequest (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class WithdrawRequest {
}
