// Stand-in for com.baidu.wallet.core.ObserveClickIntervalListener (outside SDK).
package com.baidu.wallet.core;

public class ObserveClickIntervalListener {
}
