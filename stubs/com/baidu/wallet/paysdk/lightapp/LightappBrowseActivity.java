// Stand-in for com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.paysdk.lightapp;

public class LightappBrowseActivity {
}
