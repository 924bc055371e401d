// Stand-in for com.baidu.ufosdk.info.AppInfo (outside SDK).
package com.baidu.ufosdk.info;

public class AppInfo {
}
