// Stand-in for com.baidu.wallet.home.storage.HomePreferences (outside SDK).
package com.baidu.wallet.home.storage;

public class HomePreferences {
}
