// Stand-in for com.baidu.webkit.net.ITurboNetContext (web engine SDK): the network stack's config source.
package com.baidu.webkit.net;

import org.json.JSONObject;

public abstract class ITurboNetContext {
    public abstract JSONObject getSolteToConfig();

    /** By default the config after start-up is the same as the first one. */
    public JSONObject getSolteToConfigAfterInit() {
        return getSolteToConfig();
    }
}
