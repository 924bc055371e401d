// Stand-in for com.baidu.autowifisdk.SuggestActivity (auto Wi-Fi SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.autowifisdk;

public class SuggestActivity {
}
