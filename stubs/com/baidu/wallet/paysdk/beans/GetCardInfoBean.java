// Stand-in for com.baidu.wallet.paysdk.beans.GetCardInfoBean (outside SDK).
package com.baidu.wallet.paysdk.beans;

public class GetCardInfoBean {
}
