// Stand-in for com.baidu.wallet.core.utils.support.ViewHelper (wallet SDK): view opacity.
package com.baidu.wallet.core.utils.support;

public class ViewHelper extends com.baidu.apollon.utils.support.ViewHelper {
}
