// Stand-in for com.baidu.ufosdk.UfoSDK (outside SDK).
package com.baidu.ufosdk;

public class UfoSDK {
}
