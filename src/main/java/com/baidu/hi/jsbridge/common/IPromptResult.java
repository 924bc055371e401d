package com.baidu.hi.jsbridge.common;

/**
 * The answer to a JS prompt() through which a page calls the bridge: confirm hands the result
 * string back to the page.
 */
public interface IPromptResult {
    void confirm(String result);
}
