// Stand-in for com.baidu.browser.explorer.bbm.StatsReporter (outside SDK).
package com.baidu.browser.explorer.bbm;

public class StatsReporter {
}
