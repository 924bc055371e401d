// Stand-in for com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse (outside SDK).
package com.baidu.wallet.scancode.datamodel;

public class GetPayTypeInfoResponse {
}
