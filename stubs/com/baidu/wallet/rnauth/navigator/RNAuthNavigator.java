// Stand-in for com.baidu.wallet.rnauth.navigator.RNAuthNavigator (outside SDK).
package com.baidu.wallet.rnauth.navigator;

public class RNAuthNavigator {
}
