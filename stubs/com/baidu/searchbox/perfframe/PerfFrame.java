// Stand-in for com.baidu.searchbox.perfframe.PerfFrame (outside SDK).
package com.baidu.searchbox.perfframe;

public class PerfFrame {
}
