// Stand-in for com.baidu.wallet.rnauth.ui.RNAuthBaseActivity (wallet SDK: base of the real-name check screens).
package com.baidu.wallet.rnauth.ui;

public class RNAuthBaseActivity extends com.baidu.wallet.core.beans.BeanActivity {
}
