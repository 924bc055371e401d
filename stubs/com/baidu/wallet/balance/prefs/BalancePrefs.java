// Stand-in for com.baidu.wallet.balance.prefs.BalancePrefs (outside SDK).
package com.baidu.wallet.balance.prefs;

public class BalancePrefs {
}
