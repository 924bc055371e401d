// Stand-in for com.baidu.wallet.base.widget.LinkNoScrollMovementMethod (outside SDK).
package com.baidu.wallet.base.widget;

public class LinkNoScrollMovementMethod {
}
