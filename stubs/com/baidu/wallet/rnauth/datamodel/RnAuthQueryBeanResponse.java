// Stand-in for com.baidu.wallet.rnauth.datamodel.RnAuthQueryBeanResponse (outside SDK).
package com.baidu.wallet.rnauth.datamodel;

public class RnAuthQueryBeanResponse {
}
