/*
 * Contract for an app message engine: a type and version used for matching, plus parsing of basic
 * info and share info.
 */
package com.baidu.hi.xpmsg;

import java.io.Serializable;

interface AppMsgEngine extends Serializable {
    void parseBasicInfo(AppMsg appMsg, AppMsgEngineInfo info);

    Object parseShareInfo(AppMsg appMsg, AppMsgEngineInfo info, Object index);

    String getDisplayType();

    String getType();

    int getVersion();
}
