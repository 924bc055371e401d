// Stand-in for com.baidu.browser.appselector.app.MessageHandler (browser kit: UI handler of the app-chooser screen; messages are dropped).
package com.baidu.browser.appselector.app;

public class MessageHandler extends android.os.Handler {
    public MessageHandler(android.app.Activity activity) {
        super(android.os.Looper.getMainLooper());
    }
}
