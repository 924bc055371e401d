// Stand-in for com.baidu.wallet.scancode.beans.OpenScanCodeBean (outside SDK).
package com.baidu.wallet.scancode.beans;

public class OpenScanCodeBean {
}
