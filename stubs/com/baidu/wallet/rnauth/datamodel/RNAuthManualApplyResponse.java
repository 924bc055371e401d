// Stand-in for com.baidu.wallet.rnauth.datamodel.RNAuthManualApplyResponse (outside SDK).
package com.baidu.wallet.rnauth.datamodel;

public class RNAuthManualApplyResponse {
}
