// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthCheckCertBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class RNAuthCheckCertBean {
}
