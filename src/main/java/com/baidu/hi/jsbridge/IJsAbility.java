package com.baidu.hi.jsbridge;

import com.baidu.hi.jsbridge.module.IJBCallback;

/**
 * Returning null is allowed, and JBCallbackImpl then skips the call.
 */
public interface IJsAbility {
    /**
     * 不同的模块，通过jsCallBackId和jsCallBackName结合区分需要客户端回调的js事件
     *
     * @param jsCallBackId callBackId
     * @return 对应的回调
     */
    IJBCallback getJBCallback(long jsCallBackId);
}
