// Stand-in for com.baidu.searchbox.common.runtime.AppRuntimeInit (outside SDK).
package com.baidu.searchbox.common.runtime;

public class AppRuntimeInit {
}
