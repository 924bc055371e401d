// Stand-in for com.baidu.wallet.core.utils.support.ViewHelper (outside SDK).
package com.baidu.wallet.core.utils.support;

public class ViewHelper {
}
