// Stand-in for com.baidu.wallet.base.widget.BaseDialog (outside SDK).
package com.baidu.wallet.base.widget;

public class BaseDialog {
}
