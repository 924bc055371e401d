// Stand-in for com.baidu.browser.download.task.SuggestionAdapter (outside SDK).
package com.baidu.browser.download.task;

public class SuggestionAdapter {
}
