// Stand-in for com.baidu.searchbox.services.scancode.CodeResult (code scanner plugin): a decoded code.
package com.baidu.searchbox.services.scancode;

public class CodeResult {
    private final String type;
    private final String text;

    public CodeResult(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
