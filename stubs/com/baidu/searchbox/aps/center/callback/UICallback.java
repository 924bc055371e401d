// Stand-in for com.baidu.searchbox.aps.center.callback.UICallback (outside SDK).
package com.baidu.searchbox.aps.center.callback;

public class UICallback {
}
