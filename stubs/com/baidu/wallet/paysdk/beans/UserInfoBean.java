// Stand-in for com.baidu.wallet.paysdk.beans.UserInfoBean (outside SDK).
package com.baidu.wallet.paysdk.beans;

public class UserInfoBean {
}
