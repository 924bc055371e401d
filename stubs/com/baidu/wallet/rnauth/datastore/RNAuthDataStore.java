// Stand-in for com.baidu.wallet.rnauth.datastore.RNAuthDataStore (outside SDK).
package com.baidu.wallet.rnauth.datastore;

public class RNAuthDataStore {
}
