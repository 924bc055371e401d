// Stand-in for com.baidu.wallet.base.widget.clickListener.ReDouAndNetErrClickListener (outside SDK).
package com.baidu.wallet.base.widget.clickListener;

public class ReDouAndNetErrClickListener {
}
