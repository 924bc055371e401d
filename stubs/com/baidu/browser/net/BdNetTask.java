// Stand-in for com.baidu.browser.net.BdNetTask (outside SDK).
package com.baidu.browser.net;

public class BdNetTask {
}
