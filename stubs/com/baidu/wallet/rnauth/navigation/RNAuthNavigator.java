// Stand-in for com.baidu.wallet.rnauth.navigation.RNAuthNavigator (outside SDK).
package com.baidu.wallet.rnauth.navigation;

public enum RNAuthNavigator {
    ;
}
