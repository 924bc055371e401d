package com.baidu.hi.share;

import androidx.annotation.Nullable;

/**
 * 分享回调
 */
public abstract class ShareCallback {
    /**
     * 分享成功
     * @param result 结果
     */
    public void onSuccess(@Nullable Object result) {
        // for sub class
    }

    /**
     * 分享错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void onError(int code, String msg) {
        // for sub class
    }

    /**
     * 分享结束
     */
    public void onFinish() {
        // for sub class
    }
}
