// Stand-in for com.baidu.wallet.scancode.beans.GetSendSmsBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class GetSendSmsBean {
}
