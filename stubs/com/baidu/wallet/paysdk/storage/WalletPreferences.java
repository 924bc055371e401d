// Stand-in for com.baidu.wallet.paysdk.storage.WalletPreferences (outside SDK).
package com.baidu.wallet.paysdk.storage;

public class WalletPreferences {
}
