// Stand-in for com.baidu.searchbox.StartupCountStatsController (outside SDK).
package com.baidu.searchbox;

public class StartupCountStatsController {
}
