// Stand-in for com.baidu.ufosdk.util.ActivityTracker (outside SDK).
package com.baidu.ufosdk.util;

public class ActivityTracker {
}
