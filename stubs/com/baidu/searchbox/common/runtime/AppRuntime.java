// Stand-in for com.baidu.searchbox.common.runtime.AppRuntime (outside SDK).
package com.baidu.searchbox.common.runtime;

public class AppRuntime {
}
