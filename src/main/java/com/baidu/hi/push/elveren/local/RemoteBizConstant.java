/*
 * Collects integer status codes that match HTTP's 200, 204, 102, 400 and 401, plus a source-only
 * annotation named Code.
 */
package com.baidu.hi.push.elveren.local;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RemoteBizConstant {

    int CODE_OK = 200;

    int CODE_NO_CONTENT = 204;

    int CODE_PROCESSING = 102;

    int CODE_BAD_REQUEST = 400;

    int CODE_UNAUTHORIZED = 401;

    @Retention(RetentionPolicy.SOURCE)
    @interface Code {
    }

}
