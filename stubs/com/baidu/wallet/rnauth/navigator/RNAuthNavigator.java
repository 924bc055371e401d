// Stand-in for com.baidu.wallet.rnauth.navigator.RNAuthNavigator (wallet SDK): the same steps as
// com.baidu.wallet.rnauth.navigation.RNAuthNavigator, under the name some screens use.
package com.baidu.wallet.rnauth.navigator;

public class RNAuthNavigator extends com.baidu.wallet.rnauth.navigation.RNAuthNavigator {
    private static final RNAuthNavigator INSTANCE = new RNAuthNavigator();

    public static RNAuthNavigator getInstance() {
        return INSTANCE;
    }
}
