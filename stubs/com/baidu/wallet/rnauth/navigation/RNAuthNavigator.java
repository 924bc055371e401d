// Stand-in for com.baidu.wallet.rnauth.navigation.RNAuthNavigator (wallet SDK).
package com.baidu.wallet.rnauth.navigation;

public enum RNAuthNavigator {
    ;
}
