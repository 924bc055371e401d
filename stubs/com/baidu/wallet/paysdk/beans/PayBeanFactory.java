// Stand-in for com.baidu.wallet.paysdk.beans.PayBeanFactory (outside SDK).
package com.baidu.wallet.paysdk.beans;

public class PayBeanFactory {
}
