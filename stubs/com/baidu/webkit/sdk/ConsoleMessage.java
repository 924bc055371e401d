// Stand-in for com.baidu.webkit.sdk.ConsoleMessage (web engine SDK): android.webkit's console message.
package com.baidu.webkit.sdk;

public class ConsoleMessage extends android.webkit.ConsoleMessage {
    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel level) {
        super(message, sourceId, lineNumber, level);
    }

    public ConsoleMessage(android.webkit.ConsoleMessage m) {
        this(m.message(), m.sourceId(), m.lineNumber(), m.messageLevel());
    }
}
