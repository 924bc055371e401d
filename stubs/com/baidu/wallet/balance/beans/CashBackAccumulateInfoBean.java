// Stand-in for com.baidu.wallet.balance.beans.CashBackAccumulateInfoBean (outside SDK).
package com.baidu.wallet.balance.beans;

public class CashBackAccumulateInfoBean {
}
