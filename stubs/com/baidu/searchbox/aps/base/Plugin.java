// Stand-in for com.baidu.searchbox.aps.base.Plugin (outside SDK).
package com.baidu.searchbox.aps.base;

public class Plugin {
}
