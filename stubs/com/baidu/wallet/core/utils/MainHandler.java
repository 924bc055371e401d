// Stand-in for com.baidu.wallet.core.utils.MainHandler (outside SDK).
package com.baidu.wallet.core.utils;

public class MainHandler {
}
