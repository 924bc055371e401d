// Stand-in for com.baidu.browser.explorer.net.NetContext (browser kit): the context requests run in.
package com.baidu.browser.explorer.net;

public class NetContext {
    public final android.content.Context context;

    public NetContext(android.content.Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
