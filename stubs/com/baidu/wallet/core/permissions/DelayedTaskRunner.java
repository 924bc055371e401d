// Stand-in for com.baidu.wallet.core.permissions.DelayedTaskRunner (outside SDK).
package com.baidu.wallet.core.permissions;

public class DelayedTaskRunner {
}
