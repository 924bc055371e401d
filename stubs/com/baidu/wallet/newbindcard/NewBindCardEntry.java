// Stand-in for com.baidu.wallet.newbindcard.NewBindCardEntry (outside SDK).
package com.baidu.wallet.newbindcard;

public class NewBindCardEntry {
}
