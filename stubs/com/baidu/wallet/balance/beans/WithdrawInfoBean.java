// Stand-in for com.baidu.wallet.balance.beans.WithdrawInfoBean (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.balance.beans;

public class WithdrawInfoBean {
}
