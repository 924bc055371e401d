// Stand-in for com.baidu.autowifisdk.WifiActivity (auto Wi-Fi SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.autowifisdk;

public class WifiActivity {
}
