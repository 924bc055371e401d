// Stand-in for com.baidu.wallet.scancode.beans.QueryPayResultBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class QueryPayResultBean {
}
