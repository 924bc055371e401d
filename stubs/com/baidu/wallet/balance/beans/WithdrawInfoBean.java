// Stand-in for com.baidu.wallet.balance.beans.WithdrawInfoBean (outside SDK).
package com.baidu.wallet.balance.beans;

public class WithdrawInfoBean {
}
