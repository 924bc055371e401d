// Stand-in for com.baidu.browser.download.task.TaskManager (outside SDK).
package com.baidu.browser.download.task;

public class TaskManager {
}
