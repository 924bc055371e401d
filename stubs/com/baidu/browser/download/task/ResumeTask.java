// Stand-in for com.baidu.browser.download.task.ResumeTask (outside SDK).
package com.baidu.browser.download.task;

public class ResumeTask {
}
