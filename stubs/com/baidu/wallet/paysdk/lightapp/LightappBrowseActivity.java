// Stand-in for com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity (outside SDK).
package com.baidu.wallet.paysdk.lightapp;

public class LightappBrowseActivity {
}
