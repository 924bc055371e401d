// Stand-in for com.baidu.wallet.rnauth.bean.AuthConfirmBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class AuthConfirmBean {
}
