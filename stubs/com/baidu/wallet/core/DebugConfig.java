// Stand-in for com.baidu.wallet.core.DebugConfig (outside SDK).
package com.baidu.wallet.core;

public class DebugConfig {
}
