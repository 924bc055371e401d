// Stand-in for com.baidu.searchbox.aps.center.callback.PresetCallback (outside SDK).
package com.baidu.searchbox.aps.center.callback;

public class PresetCallback {
}
