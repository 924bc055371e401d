// Stand-in for com.baidu.wallet.rnauth.data.RNAuthDataStore (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.rnauth.data;

public class RNAuthDataStore {
}
