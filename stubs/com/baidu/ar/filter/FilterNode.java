// Stand-in for com.baidu.ar.filter.FilterNode (AR SDK): one node of the filter graph.
package com.baidu.ar.filter;

public enum FilterNode { skinFilter, faceFilter, lutFilter, makeupFilter }
