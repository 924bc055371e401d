// Stand-in for com.baidu.searchbox.aps.center.callback.TargetActivatorCallback (plugin framework).
package com.baidu.searchbox.aps.center.callback;

public interface TargetActivatorCallback {
    boolean onHandleOpenFailed(String packageName, Object[] options);
}
