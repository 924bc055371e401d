// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthManualApplyBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class RNAuthManualApplyBean {
}
