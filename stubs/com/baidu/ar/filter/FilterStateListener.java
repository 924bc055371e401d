// Stand-in for com.baidu.ar.filter.FilterStateListener (outside SDK).
package com.baidu.ar.filter;

public class FilterStateListener {
}
