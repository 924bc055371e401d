// Stand-in for com.baidu.wallet.rnauth.datastore.RNAuthDataStore (wallet SDK): the same real-name state as
// com.baidu.wallet.rnauth.store.RNAuthDataStore, under the name some screens use.
package com.baidu.wallet.rnauth.datastore;

public class RNAuthDataStore extends com.baidu.wallet.rnauth.store.RNAuthDataStore {
    private static final RNAuthDataStore INSTANCE = new RNAuthDataStore();

    public static RNAuthDataStore getInstance() {
        return INSTANCE;
    }
}
