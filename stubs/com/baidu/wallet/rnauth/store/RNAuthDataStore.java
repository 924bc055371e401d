// Stand-in for com.baidu.wallet.rnauth.store.RNAuthDataStore (outside SDK).
package com.baidu.wallet.rnauth.store;

public class RNAuthDataStore {
}
