// Stand-in for com.baidu.wallet.paysdk.datamodel.ScanCodeConstant (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class ScanCodeConstant {
}
