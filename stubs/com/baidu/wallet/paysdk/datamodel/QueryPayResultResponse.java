// Stand-in for com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class QueryPayResultResponse {
}
