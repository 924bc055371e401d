// Stand-in for com.baidu.wallet.paysdk.beans.ResultCallback (outside SDK).
package com.baidu.wallet.paysdk.beans;

public interface ResultCallback {
}
