// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OBankInfo (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class O2OBankInfo {
}
