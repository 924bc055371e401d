// Stand-in for com.baidu.wallet.paysdk.storage.PayPreferenceManager (outside SDK).
package com.baidu.wallet.paysdk.storage;

public class PayPreferenceManager {
}
