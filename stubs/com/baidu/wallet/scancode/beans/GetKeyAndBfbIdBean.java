// Stand-in for com.baidu.wallet.scancode.beans.GetKeyAndBfbIdBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class GetKeyAndBfbIdBean {
}
