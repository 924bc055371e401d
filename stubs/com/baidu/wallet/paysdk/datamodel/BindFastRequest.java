// Stand-in for com.baidu.wallet.paysdk.datamodel.BindFastRequest (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class BindFastRequest {
}
