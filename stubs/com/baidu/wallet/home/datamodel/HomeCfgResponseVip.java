// Stand-in for com.baidu.wallet.home.datamodel.HomeCfgResponseVip (outside SDK).
package com.baidu.wallet.home.datamodel;

public class HomeCfgResponseVip {
}
