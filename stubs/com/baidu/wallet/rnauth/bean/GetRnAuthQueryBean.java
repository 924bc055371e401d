// Stand-in for com.baidu.wallet.rnauth.bean.GetRnAuthQueryBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class GetRnAuthQueryBean {
}
