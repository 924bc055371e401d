// Stand-in for com.baidu.wallet.paysdk.datamodel.PwdRequest (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class PwdRequest {
}
