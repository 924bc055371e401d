// Stand-in for com.baidu.wallet.home.beans.HomeCfgBean (outside SDK).
package com.baidu.wallet.home.beans;

public class HomeCfgBean {
}
