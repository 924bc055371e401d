// Stand-in for com.baidu.wallet.core.BaseActivity (outside SDK).
package com.baidu.wallet.core;

public class BaseActivity {
}
