// Stand-in for com.baidu.wallet.rnauth.bean.ReAuthBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class ReAuthBean {
}
