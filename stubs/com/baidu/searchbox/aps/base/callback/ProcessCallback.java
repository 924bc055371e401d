// Stand-in for com.baidu.searchbox.aps.base.callback.ProcessCallback (outside SDK).
package com.baidu.searchbox.aps.base.callback;

public class ProcessCallback {
}
