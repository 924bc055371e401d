// Stand-in for com.baidu.wallet.scancode.beans.GetLimitPayBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class GetLimitPayBean {
}
