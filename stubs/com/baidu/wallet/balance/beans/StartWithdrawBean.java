// Stand-in for com.baidu.wallet.balance.beans.StartWithdrawBean (outside SDK).
package com.baidu.wallet.balance.beans;

public class StartWithdrawBean {
}
