// Stand-in for com.baidu.wallet.newbindcard.statistics.NewBindCardStatUtils (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.newbindcard.statistics;

public class NewBindCardStatUtils {
}
