// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthBeanFactory (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class RNAuthBeanFactory {
}
