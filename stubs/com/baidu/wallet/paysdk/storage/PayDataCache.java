// Stand-in for com.baidu.wallet.paysdk.storage.PayDataCache (outside SDK).
package com.baidu.wallet.paysdk.storage;

public class PayDataCache {
}
