// Stand-in for com.baidu.ar.filter.FilterNode (outside SDK).
package com.baidu.ar.filter;

public class FilterNode {
}
