// Stand-in for com.baidu.wallet.balance.beans.BalanceBeanFactory (outside SDK).
package com.baidu.wallet.balance.beans;

public class BalanceBeanFactory {
}
