// Stand-in for com.baidu.wallet.rnauth.data.RNAuthDataStore (outside SDK).
package com.baidu.wallet.rnauth.data;

public class RNAuthDataStore {
}
