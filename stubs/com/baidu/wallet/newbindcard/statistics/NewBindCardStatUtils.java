// Stand-in for com.baidu.wallet.newbindcard.statistics.NewBindCardStatUtils (outside SDK).
package com.baidu.wallet.newbindcard.statistics;

public class NewBindCardStatUtils {
}
