// Stand-in for com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class DirectPayContentResponse {
}
