// Stand-in for com.baidu.wallet.newbindcard.NewBindCardEntry (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.newbindcard;

public class NewBindCardEntry {
}
