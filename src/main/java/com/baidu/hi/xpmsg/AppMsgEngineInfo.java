/*
 * Holds one engine declaration read from the message XML: the engine type, the lowest engine
 * version that can handle it, and an optional template name.
 */
package com.baidu.hi.xpmsg;

import java.io.Serializable;

public class AppMsgEngineInfo implements Serializable {
    private static final long serialVersionUID = -5002443657004426520L;

    public String type;

    public int version;

    public String tpl;

    @Override
    public String toString() {
        return "AppMsgEngineInfo [type=" + type + ", version=" + version + ", tpl=" + tpl + "]";
    }
}
