// Stand-in for com.baidu.browser.download.task.SuggestionAdapter (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.download.task;

public class SuggestionAdapter {
}
