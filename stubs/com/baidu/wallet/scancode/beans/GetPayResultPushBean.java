// Stand-in for com.baidu.wallet.scancode.beans.GetPayResultPushBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class GetPayResultPushBean {
}
