// Stand-in for com.baidu.wallet.core.ObserveClickIntervalListener (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.core;

public class ObserveClickIntervalListener {
}
