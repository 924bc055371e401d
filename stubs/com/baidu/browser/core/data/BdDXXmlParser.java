// Stand-in for com.baidu.browser.core.data.BdDXXmlParser (browser kit).
package com.baidu.browser.core.data;

public interface BdDXXmlParser {

    public static class BdDxXmlElement {
    }

    public interface IDxXmlParserListener {
    }
}
