// Stand-in for com.baidu.browser.core.net.ISuggestionListener (browser kit: receives search suggestions).
package com.baidu.browser.core.net;

public interface ISuggestionListener {
    void onSuggestionReceived(byte[] data);
}
