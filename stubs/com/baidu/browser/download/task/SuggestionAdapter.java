// Stand-in for com.baidu.browser.download.task.SuggestionAdapter (browser kit, under the name the code
// uses: one download's progress in bytes).
package com.baidu.browser.download.task;

public class SuggestionAdapter {
    public volatile long totalBytes;
    public volatile long downloadedBytes;
}
