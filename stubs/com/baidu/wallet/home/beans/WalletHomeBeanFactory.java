// Stand-in for com.baidu.wallet.home.beans.WalletHomeBeanFactory (outside SDK).
package com.baidu.wallet.home.beans;

public class WalletHomeBeanFactory {
}
