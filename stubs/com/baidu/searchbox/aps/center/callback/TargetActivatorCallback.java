// Stand-in for com.baidu.searchbox.aps.center.callback.TargetActivatorCallback (outside SDK).
package com.baidu.searchbox.aps.center.callback;

public interface TargetActivatorCallback {
}
