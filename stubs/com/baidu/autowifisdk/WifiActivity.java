// Stand-in for com.baidu.autowifisdk.WifiActivity (outside SDK).
package com.baidu.autowifisdk;

public class WifiActivity {
}
