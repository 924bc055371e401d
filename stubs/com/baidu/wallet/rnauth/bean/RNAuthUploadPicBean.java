// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthUploadPicBean (outside SDK).
package com.baidu.wallet.rnauth.bean;

public class RNAuthUploadPicBean {
}
