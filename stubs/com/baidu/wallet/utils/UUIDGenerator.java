// Stand-in for com.baidu.wallet.utils.UUIDGenerator (outside SDK).
package com.baidu.wallet.utils;

public class UUIDGenerator {
}
