// Stand-in for com.baidu.wallet.paysdk.ui.LightappBrowseActivity (outside SDK).
package com.baidu.wallet.paysdk.ui;

public class LightappBrowseActivity {
}
