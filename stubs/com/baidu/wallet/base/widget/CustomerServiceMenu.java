// Stand-in for com.baidu.wallet.base.widget.CustomerServiceMenu (outside SDK).
package com.baidu.wallet.base.widget;

public class CustomerServiceMenu {
}
