// Stand-in for com.baidu.autowifisdk.SuggestActivity (outside SDK).
package com.baidu.autowifisdk;

public class SuggestActivity {
}
