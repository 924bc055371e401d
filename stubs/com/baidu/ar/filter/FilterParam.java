// Stand-in for com.baidu.ar.filter.FilterParam (outside SDK).
package com.baidu.ar.filter;

public class FilterParam {
}
