// Stand-in for com.baidu.wallet.paysdk.datamodel.AuthInfo (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class AuthInfo {
}
