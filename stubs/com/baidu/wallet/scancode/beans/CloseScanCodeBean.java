// Stand-in for com.baidu.wallet.scancode.beans.CloseScanCodeBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class CloseScanCodeBean {
}
